package ajo.neuvo.oulu.views.stopdestination;

import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.model.Stop;
import ajo.neuvo.oulu.views.timetable_hour.DistanceUpdater;
import ajo.neuvo.oulu.views.timetable_hour.TimeUtils;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Rows of StopDistance in the order given. A DistanceUpdater redraws them so the relative times
 * keep counting.
 */
public class ClosestStopAdapter extends ArrayAdapter 
{
	private final Context context;
	private final DistanceUpdater ticker;
	
	public ClosestStopAdapter(Context context, StopDistance [] closestStops)
	{
		super(context, R.layout.stop_distance_row, closestStops);
		
		this.context = context;

		// new Handler() binds to the current thread's looper, so the adapter must be built on the
		// UI thread.
		Handler h = new Handler();
	    ticker = new DistanceUpdater(h, this);
	    //Start the ticker to update the screen.
	    h.postDelayed(ticker, 1 * 1000);
	}
	
	/**
	 * time and sec are seconds since midnight. A null time shows placeholders in both fields.
	 */
	private void formatTimes(Integer time, TextView absTime, TextView relTime,
    		int sec)
    {
    	if(time == null)
    	{
    		  absTime.setText("--:--");
    		  relTime.setText("--:--");
    	}
    	else
    	{
    		  absTime.setText(TimeUtils.formatTime(time));
             
              //if current time is 23:00:00 or higher, and this bus times is before 1:00:00,
              //correct by adding one day (24h*60m*60s in seconds).
              if(sec > 23*3600 && time < (1 * 3600))
            	  time += 24*60*60; //Add one day
              
              int diff = time - sec;
              
              String signPrefix = "";
              
              if(diff < 0)
              {
            	  diff = diff * -1; //bus has already passed, show as negative.
            	  signPrefix = "-";
              }
              
              // 125 s gives "02:05". Minutes are not capped at 59, so 3725 s gives "62:05".
              int mins = diff / 60;
              int seconds = diff - mins*60;
              
              String minStr = "" + mins;
              
              if(minStr.length() < 2)
            	  minStr = "0" + minStr;
            
              String secStr = "" + seconds;
              
              if(secStr.length() < 2)
            	  secStr = "0" + secStr;
              
              relTime.setText(signPrefix + minStr + ":" + secStr);
    	}
    }
	
	public View createRow(int position, View convertView, 
			 ViewGroup parent)
	{
		 //Get the layout inflater.
	    LayoutInflater inflater = (LayoutInflater)
	    		context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    //Inflate the row layout.
	    View rowView = inflater.inflate(R.layout.destination_row, parent, false);
	    		
	    TextView stopName = (TextView)rowView.findViewById(R.id.stop_name);

	    StopDistance sDist = (StopDistance) getItem(position);
	    
	    Stop nextStop = sDist.getNearestStop();
	    
	    // The stop's direction is appended in parentheses, as in "Name(1)".
	    stopName.setText(nextStop.getName() + "(" + nextStop.getDirectionId() + ")");
	    
	    //Show the distance.
	    TextView distance = (TextView)rowView.findViewById(R.id.distance);
	    float dist = nextStop.getDistance();
	    
	    // A negative distance hides the text. Metres are truncated, not rounded.
	    if(dist < 0)
	    	distance.setText(""); //Remove the distance -text.
	    else
	    	distance.setText(((int)dist) + "m");
	    
	    TextView routeName = (TextView)rowView.findViewById(R.id.route_name);
	    routeName.setText(sDist.getRoute().toString());
	    
	    //Absolute time
	    TextView absTime = (TextView)rowView.findViewById(R.id.absolute_time);
	    //Time relative to now.
	    TextView relTime = (TextView)rowView.findViewById(R.id.relative_time);
	    //Current time in seconds.
	    int sec = TimeUtils.getCurrentSeconds();
	    
	    Integer time = sDist.getTime();
	    
	    formatTimes(time, absTime, relTime, sec);
		
		return rowView;
	}
	
	public void startTicker()
	{
		ticker.start();
	}
	
	/*
	 * Stops the repeating of the updater.
	 */
	public void stopTicker()
	{
		ticker.stop();
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) 
	{
		return createRow(position, convertView, parent);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		return createRow(position, convertView, parent);
	}
}
