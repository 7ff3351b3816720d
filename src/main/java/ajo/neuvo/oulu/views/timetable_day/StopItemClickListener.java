/*
 * Reacts to taps in the stop's day list by starting StopMapActivity with the tapped row's route id
 * under the "route" extra, using the owning activity as both context and launcher.
 */
package ajo.neuvo.oulu.views.timetable_day;

import ajo.neuvo.oulu.views.routevisualize.StopMapActivity;
import ajo.neuvo.oulu.views.timetable_hour.TimeTableRow;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the map for the route of the clicked row.
 */
class StopItemClickListener implements AdapterView.OnItemClickListener {
	final StopTimeTableDayActivity activity;
	
	StopItemClickListener(StopTimeTableDayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The adapter's items are TimeTableRow objects, so the item at the position is cast to
		// that.
		TimeTableRow r = (TimeTableRow) parent.getItemAtPosition(position);
		Intent mapI = new Intent(activity, StopMapActivity.class);
		mapI.putExtra("route", r.getRouteId());
		activity.startActivity(mapI);						
	}
}
