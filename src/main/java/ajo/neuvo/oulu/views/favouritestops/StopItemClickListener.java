package ajo.neuvo.oulu.views.favouritestops;

import ajo.neuvo.oulu.model.Stop;
import ajo.neuvo.oulu.views.routevisualize.StopMapActivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

class StopItemClickListener implements AdapterView.OnItemClickListener {

    final FavouriteStopsActivity activity;

    StopItemClickListener(FavouriteStopsActivity activity) {
        this.activity = activity;
    }

    /**
     *
     * A click action on a favourite stop row will lead to the stop presentation activity. Only
     * the stop id is passed on.
     *
     * @param adapterView
     * @param view
     * @param position
     * @param l
     */

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long l) {
        // The adapter must be an ArrayAdapter of Stop, such as StopsAdapter. The id goes under
        // "stop", while other screens send "route" or "favourites" to the same activity.
        ArrayAdapter adapter = (ArrayAdapter) adapterView.getAdapter();
        Stop stop = (Stop) adapter.getItem(position);
        Intent intent = new Intent(activity, StopMapActivity.class);
        intent.putExtra("stop", stop.getId());
        activity.startActivity(intent);
    }
}
