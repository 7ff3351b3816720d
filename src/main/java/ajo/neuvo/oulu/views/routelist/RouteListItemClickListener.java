/*
 * Turns a tap in the route list into a StopMapActivity launch. The tapped route's id goes in the
 * "route" extra, which the map screen reads when it is created.
 */
package ajo.neuvo.oulu.views.routelist;

import ajo.neuvo.oulu.model.Route;
import ajo.neuvo.oulu.views.routevisualize.StopMapActivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

class RouteListItemClickListener implements AdapterView.OnItemClickListener {
	final RouteListActivity activity;
	
	RouteListItemClickListener(RouteListActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast holds because RouteListActivity installs an ArrayAdapter of Route.
		ArrayAdapter<Route> adapter = (ArrayAdapter<Route>) parent.getAdapter();
		Route selected =  adapter.getItem(position);
		Intent intent = new Intent(activity, StopMapActivity.class);
		intent.putExtra("route", selected.getId());
		activity.startActivity(intent);
	}

}
