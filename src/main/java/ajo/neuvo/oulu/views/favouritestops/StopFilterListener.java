/*
 * Callback that ModifyFavouriteStopsActivity implements to filter its stop list by text.
 */
package ajo.neuvo.oulu.views.favouritestops;

public interface StopFilterListener {

    void filterStops(String filter);
}
