/*
 * Opens the hourly timetable screen for the stop behind a tapped map info window. The marker id is
 * looked up in the caller's map. When a Stop is found, today's year, month and day of month are
 * sent as intent extras, along with the stop id and this listener's fixed route id. Markers with
 * no entry in the map do nothing.
 */
package ajo.neuvo.oulu.views.routevisualize;

import ajo.neuvo.oulu.Logger;
import ajo.neuvo.oulu.model.Stop;
import ajo.neuvo.oulu.views.timetable_hour.StopTimeTableHourActivity;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.Calendar;
import java.util.Map;

public class MarkerClickListener implements GoogleMap.OnInfoWindowClickListener
{
	/**
	 * Keys are marker id strings and values are cast to Stop on lookup.
	 */
	private final Map stopsById;
	private final Activity activity;
	private final int routeId;
	
	public MarkerClickListener(Activity activity, Map stopsById, int routeId)
	{
		this.activity = activity;
		this.stopsById = stopsById;
		this.routeId = routeId;
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) 
	{
		Logger.logDebug("AJN", "Looking up:" + marker.getId());
		Stop stop = (Stop)stopsById.get(marker.getId());
		
		if(stop != null)
		{
		    Calendar c = Calendar.getInstance(); 
		    int year = c.get(Calendar.YEAR);
		    // Calendar.MONTH is zero-based, so January is sent as 0.
		    int month = c.get(Calendar.MONTH);
		    int day = c.get(Calendar.DATE);
		    
			Intent i = new Intent(activity, StopTimeTableHourActivity.class);
			
		    i.putExtra("year", year);
		    i.putExtra("month", month);
		    i.putExtra("day", day);
		    i.putExtra("stop", stop.getId());
		    i.putExtra("route", routeId); //Pass in the route id.
			activity.startActivity(i);
		}
	}
}
