package ajo.neuvo.oulu.views.timetable_day;

import ajo.neuvo.oulu.model.Route;
import ajo.neuvo.oulu.views.routevisualize.StopMapActivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the map for the route stored at the clicked position in activity.routes.
 */
class StopItemClickListener implements AdapterView.OnItemClickListener {
	final StopTimeTableDayActivity activity;
	
	StopItemClickListener(StopTimeTableDayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Route r = (Route) activity.routes.get(position);
		Intent mapI = new Intent(activity, StopMapActivity.class);
		// Only the route id is passed on, not the stop.
		mapI.putExtra("route", r.getId());
		activity.startActivity(mapI);						
	}
}
