/*
 * Forwards every change of the favourites check box to the route screen, which flips its own
 * favourites-only flag and reloads the spinner.
 */
package ajo.neuvo.oulu.views.findtimetable;

import android.widget.CompoundButton;

class RouteFavouritesListener implements CompoundButton.OnCheckedChangeListener {

	final SelectRouteTimeTableActivity activity;
	

	RouteFavouritesListener(SelectRouteTimeTableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.toggleFavourites();
	}
}
