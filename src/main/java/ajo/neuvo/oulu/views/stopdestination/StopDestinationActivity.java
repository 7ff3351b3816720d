package ajo.neuvo.oulu.views.stopdestination;

import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.database.TransitDatabase;
import ajo.neuvo.oulu.model.Departure;
import ajo.neuvo.oulu.model.Route;
import ajo.neuvo.oulu.model.Stop;
import ajo.neuvo.oulu.views.help.HelpDialog;
import ajo.neuvo.oulu.views.timetable_hour.TimeUtils;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * For each route serving the stop in the "stop" extra, lists the nearest stop of each direction to
 * the current location. The list is sorted by distance and shows the next departure.
 */
public class StopDestinationActivity extends Activity 
implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener
{
	private List routes;
	private GoogleApiClient apiClient;
	private ClosestStopAdapter adapter;
	private Stop stop;
		
	/**
	 * Returns null for an empty collection. Otherwise returns the Departure with the smallest
	 * getArrivalTime(), and the first one seen wins a tie.
	 */
	private Departure findEarliest(Collection times)
	{
		Departure earliest = null;
		
		for(Object o : times)
		{
			Departure d = (Departure) o;
			
			if(earliest == null)
				earliest = d;

			if(d.getArrivalTime() < earliest.getArrivalTime())
				earliest = d;
		}
		
		return earliest;
	}
	
	/**
	 * Builds a new list and adapter on each call. Without a last known location, only a toast is
	 * shown and the previous list stays.
	 */
	private void refreshClosestStops()
	{
		List stopDistances = new ArrayList();
		
		Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
		
		if(location == null)
		{
			Toast.makeText(StopDestinationActivity.this, 
				getResources().getString(R.string.no_location), 
				Toast.LENGTH_SHORT).show();
		}
		else
		{
			//Go through all routes for this stop.
			for(Object r : routes)
			{
				Route route = (Route) r;

				// computeDistances writes into these Stop objects, and addClosestStop then reads
				// them back, so that order must hold.
				Collection stops = TransitDatabase.getRouteStopTimes(route.getId());
				
				//For each stop along this route, compute the distance.
				computeDistances(stops, location);
				
				//Add the closest stop of both directions to the table.
				addClosestStop(stops, stopDistances, route, 0);
				addClosestStop(stops, stopDistances, route, 1);			
			}
			
			//After computing distances and departures, sort the list before showing it.
			Collections.sort(stopDistances, new DistanceComparator());
			
			//Show the distances on screen.
			StopDistance [] closestStops = new StopDistance[stopDistances.size()];
			closestStops = (StopDistance[]) stopDistances.toArray(closestStops);
			// The replaced adapter's ticker would otherwise keep running.
			if(adapter != null)
				adapter.stopTicker();
			adapter = new ClosestStopAdapter(this, closestStops);
			adapter.startTicker(); //Start the ticker to update the screen every second.
			ListView list = (ListView) findViewById(R.id.closest_list);
			list.setAdapter(adapter);
			//Allow the user to touch a stop to move to a map of it.
			list.setOnItemClickListener(new ClosestStopClickListener(this));
			
		}

		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		setContentView(R.layout.closest_stops);
		//Initialise the database.	
		TransitDatabase.init(this);
		
		apiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();
		
		setTitle(getResources().getString(R.string.destination));

		// Integer.MIN_VALUE is looked up when the intent has no "stop" extra.
		int targetStop = getIntent().getIntExtra("stop", Integer.MIN_VALUE);

		routes = TransitDatabase.getRoutesForStop(targetStop);

		//Load the name of the stop.
		stop = TransitDatabase.getStopById(targetStop);

		// getStopById is used without a null check, so the id must exist.
		String stopName = stop.getName();
		
		//Show the stop name in the top.
		String header = getResources().getString(R.string.destination) + ": " + stopName;
		getActionBar().setTitle(header);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.help_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onConnectionSuspended(int cause) 
	{
		
	}

	@Override
	public void onConnected(Bundle connectionHint) 
	{
		//Refresh the closest stops when the Google services connection is established.
		refreshClosestStops();
		//Request location updates from fused locationProvider.
		requestLocationUpdates();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) 
	{
		
	}
	
	/**
	 * Stores the distance to location, in metres, on each Stop.
	 */
	public void computeDistances(Collection stops, Location location)
	{
		//Compute the distances between points.
		Iterator iter = stops.iterator();
		
		while(iter.hasNext())
		{
			Stop stop = (Stop) iter.next();
			// The provider name only labels the Location. distanceTo uses the coordinates alone.
			Location stopLocation = new Location(stop.getName());
			stopLocation.setLatitude(stop.getLatitude());
			stopLocation.setLongitude(stop.getLongitude());
			
			float dist = stopLocation.distanceTo(location);
			stop.setDistance(dist);
		}
	}
	
	//If location changes, update the closest stops and distances.
	@Override
	public void onLocationChanged(Location location) 
	{
		refreshClosestStops();
	}
	
	/**
	 * Looks for departures from 5 minutes before now up to 55 minutes after. At 08:00:00 (28800 s)
	 * that is 28500 to 32100.
	 */
	private void computeNextDeparture(StopDistance sDist)
	{
		int targetRoute = sDist.getRoute().getId();
		
	    Calendar c = Calendar.getInstance(); 
	    int year = c.get(Calendar.YEAR);
	    int month = c.get(Calendar.MONTH);
	    int day = c.get(Calendar.DATE);
	    int sec = TimeUtils.getCurrentSeconds();
		//Find the next depature relative to the current time.
		int startTime = sec - 300;
		int endTime = startTime + 3600;
		
		int stopId = sDist.getNearestStop().getId();
			
		List depatures = TransitDatabase.
		getStopTimesAtStop(stopId, year, month, day, startTime, endTime);
		
		Iterator iter = depatures.iterator();
		
		//Remove all the departures that do not belong to this route.
		while(iter.hasNext())
			if(((Departure)iter.next()).getRouteId() != targetRoute)
				iter.remove();
		
		//If the end time is over 24:00:00, crossing into the next day, 
		//also fetch the departures from the start of the day.
		if(endTime > (24 * 3600))
		{
			int endTime2 = endTime - (24 * 3600);
			c.add(Calendar.DATE, 1);
			
			List nextDayDepartures = 
					TransitDatabase.getStopTimesAtStop(stopId, c.get(Calendar.YEAR),
						c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, endTime2);
			
			for(Object d : nextDayDepartures)
			{
				if(((Departure)d).getRouteId() == targetRoute)
					depatures.add(d);
			}
		}
		
		//Find the earliest of the departures.
		Departure next = findEarliest(depatures);

		// With no departure, time stays null, which the adapter shows as "--:--".
		if(next != null)
			sDist.setTime(next.getArrivalTime());
		else
			sDist.setTime(null);
	}
	
	/**
	 * computeNextDeparture uses the chosen stop directly, so stops must hold at least one of the
	 * given direction. On equal distances the earlier stop is kept.
	 */
	private void addClosestStop(Collection stops, List stopDistances, 
			Route route, int directionId)
	{
		//Find one closest stop from this route
		Stop closest = null;
		
		Iterator iter = stops.iterator();
		
		while(iter.hasNext())
		{
			Stop s = (Stop) iter.next();
			
			if(s.getDirectionId() == directionId)
			{
				if(closest == null)
					closest = s;
				
				if(s.getDistance() < closest.getDistance())
					closest = s;
			}
		}

		StopDistance sDist = new StopDistance(route, closest, stop);
		//Compute next departure
		computeNextDeparture(sDist);
		//Add to list
		stopDistances.add(sDist);
	}
	
	private void requestLocationUpdates()
	{
		LocationRequest mLocationRequest = LocationRequest.create();
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// Updates come every 5 s and never faster. Each one rebuilds the list through
		// onLocationChanged.
		mLocationRequest.setInterval(5000L);
		mLocationRequest.setFastestInterval(5000L);
		
		//Register to receive location updates.
		LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, mLocationRequest, this);
	}

	@Override
	protected void onPause() 
	{
		super.onPause();

		// adapter stays null until a refresh has found a location.
		if(adapter != null)
			adapter.stopTicker();

		// Disconnecting here and connecting in onResume stops location updates while hidden. Each
		// reconnect refreshes through onConnected.
		apiClient.disconnect();
	}

	@Override
	protected void onResume() 
	{		
		super.onResume();
		
		if(adapter != null)
			adapter.startTicker();

		apiClient.connect(); 
	}
	
	@Override
	protected void onStart() 
	{		
		super.onStart();
	}
	
	public void showHelp( MenuItem item )
	{
		HelpDialog.showHelpDialog(this, R.string.help_closest_to_destination);
	}
}
