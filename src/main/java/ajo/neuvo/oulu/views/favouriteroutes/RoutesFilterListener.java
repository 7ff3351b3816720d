/*
 * Once the adapter filter finishes, reapplies the activity's remembered route checks, since
 * filtering changes which route sits at each list position.
 */
package ajo.neuvo.oulu.views.favouriteroutes;

import android.widget.Filter;

class RoutesFilterListener implements Filter.FilterListener {

    final ModifyFavouriteRoutesActivity activity;

    RoutesFilterListener(ModifyFavouriteRoutesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilterComplete(int i) {
        activity.restoreSelection();
    }
}
