/*
 * After the stop filter completes, has the activity reapply its remembered checks to whichever
 * stops now sit at each list position.
 */
package ajo.neuvo.oulu.views.favouritestops;

import android.widget.Filter;

class StopsFilterListener implements Filter.FilterListener {

    final ModifyFavouriteStopsActivity activity;

    StopsFilterListener(ModifyFavouriteStopsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilterComplete(int i) {
        activity.restoreSelection();
    }
}
