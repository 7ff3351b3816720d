/*
 * When a row of the closest-stop list is tapped, takes the StopDistance at that position from the
 * list's adapter and opens StopMapActivity on its nearest stop.
 */
package ajo.neuvo.oulu.views.stopdestination;

import ajo.neuvo.oulu.model.Stop;
import ajo.neuvo.oulu.views.routevisualize.StopMapActivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

class ClosestStopClickListener implements AdapterView.OnItemClickListener 
{
	final StopDestinationActivity activity;
	
	ClosestStopClickListener(StopDestinationActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		ArrayAdapter adapter = (ArrayAdapter)parent.getAdapter();
		StopDistance sDist = (StopDistance) adapter.getItem(position);
		
		Stop stop = sDist.getNearestStop();
		
		//Show the stop on the map.
	    Intent i = new Intent(activity, StopMapActivity.class);
	    // Only the stop id travels as the "stop" extra. The row's route is not passed on.
	    i.putExtra("stop", stop.getId());
	    activity.startActivity(i);
	}
}
