package ajo.neuvo.oulu.views.favouriteroutes;

import ajo.neuvo.oulu.views.favouritestops.SearchTextWatcher;
import ajo.neuvo.oulu.views.favouritestops.StopFilterListener;

/**
 * Hands each change of the route search field's text to filterRoutes.
 */
class RouteSearchTextWatcher extends SearchTextWatcher {

    RouteSearchTextWatcher(final ModifyFavouriteRoutesActivity activity) {
        super(new StopFilterListener() {
            @Override
            public void filterStops(String filter) {
                activity.filterRoutes(filter);
            }
        });
    }
}
