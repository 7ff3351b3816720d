package ajo.neuvo.oulu.views.favouriteroutes;

import ajo.neuvo.oulu.model.Route;
import ajo.neuvo.oulu.views.routevisualize.StopMapActivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

class RouteItemClickListener implements AdapterView.OnItemClickListener {

    final FavouriteRoutesActivity activity;

    RouteItemClickListener(FavouriteRoutesActivity activity) {
        this.activity = activity;
    }

    /**
     * A click action on a favourite route row will lead to the route presentation activity.
     * @param adapterView
     * @param view
     * @param i
     * @param l
     */

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        // The list's adapter must be an ArrayAdapter of Route, or the casts fail. Only the route
        // id is passed, under the key "route".
        ArrayAdapter adapter = (ArrayAdapter) adapterView.getAdapter();
        Route route = (Route) adapter.getItem(i);
        Intent intent = new Intent(activity, StopMapActivity.class);
        intent.putExtra("route", route.getId());
        activity.startActivity(intent);
    }
}
