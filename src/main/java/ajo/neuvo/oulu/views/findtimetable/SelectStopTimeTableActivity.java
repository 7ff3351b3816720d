/*
 * Stop selection screen for finding a timetable: a spinner of stops, narrowed by search text,
 * optionally limited to favourite stops, and sorted by natural order or by distance from the
 * device. A Google Play services location client connects in onResume; its first fix and later
 * updates write distances into the shared Stop objects. The list is rebuilt and re-sorted on
 * connection and whenever the user changes mode or refreshes. The date and the last chosen stop
 * live in static fields, so they survive when DatePickerActivity starts this screen again. Handler
 * methods set flags that decide which screen gets the stop and date.
 */
package ajo.neuvo.oulu.views.findtimetable;

import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.database.TransitDatabase;
import ajo.neuvo.oulu.model.Route;
import ajo.neuvo.oulu.model.Stop;
import ajo.neuvo.oulu.views.favouritestops.SearchTextWatcher;
import ajo.neuvo.oulu.views.favouritestops.StopFilterListener;
import ajo.neuvo.oulu.views.help.HelpDialog;
import ajo.neuvo.oulu.views.routelist.RouteListActivity;
import ajo.neuvo.oulu.views.routevisualize.StopMapActivity;
import ajo.neuvo.oulu.views.stopdestination.StopDestinationActivity;
import ajo.neuvo.oulu.views.timetable_day.StopTimeTableDayActivity;
import ajo.neuvo.oulu.views.timetable_hour.StopTimeTableHourActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class SelectStopTimeTableActivity extends Activity  implements StopFilterListener,
ConnectionCallbacks, OnConnectionFailedListener, LocationListener {
	
	private static int savedYear = -1;
	private static int savedMonth = -1;
	private static int savedDay = -1;
	
	/**
	 * Id of the stop last acted on; Integer.MIN_VALUE means none, so no reselection is tried.
	 */
	private static int selectedStopId = Integer.MIN_VALUE;
	
	/**
	 * True chooses the whole-day timetable and false the hourly one; it only matters for a source
	 * stop.
	 */
	private boolean fullDaySelected = true;
	
	/**
	 * Rebuilds whichever list is showing, favourites or all stops, with the current sort setting.
	 */
	private void showFiltered(View v) {
		if (this.favouritesOnly) {
			setFavourites(v);
		}
		else {
			setAllStops(v);
		}
	}
	
	/**
	 * Reads the secure setting that lists allowed location providers; a null or empty value means
	 * no provider is on, and onCreate then forces name sorting.
	 */
	private boolean hasLocationProviders() {
		String providers = Settings.Secure.getString(getContentResolver(),
				  Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

				if(providers == null || providers.equals("")){
					return false;
				}
				return true;
	}

	/**
	 * Same scan as on the route screen: the first stop with the remembered id is selected,
	 * otherwise the selection is left alone.
	 */
	private void selectSpinnerStop() {
		if (selectedStopId != Integer.MIN_VALUE) {
			Spinner spinner = (Spinner) findViewById(R.id.stop_spinner);
			SpinnerAdapter adapter = spinner.getAdapter();
			int len = adapter.getCount();
			for (int i = 0; i < len; i++) {
				Stop stop = (Stop) adapter.getItem(i);
				if (stop.getId() == selectedStopId) {
					spinner.setSelection(i);
					return;
				}
			}
		}
	}
	
	private void restoreDate() {
		Intent intent = getIntent();

		final Calendar cal = Calendar.getInstance();
		int defaultYear = cal.get(Calendar.YEAR);
		int defaultMonth = cal.get(Calendar.MONTH);
		int defaultDay = cal.get(Calendar.DAY_OF_MONTH);

		// Precedence is intent extras, then the saved static date, then today; the saved values
		// are overwritten with the result.
		if (savedYear > 0) {
			defaultYear = savedYear;
			defaultMonth = savedMonth;
			defaultDay = savedDay;
		}

		SelectStopTimeTableActivity.savedYear = intent.getIntExtra("year", defaultYear);
		SelectStopTimeTableActivity.savedMonth = intent.getIntExtra("month", defaultMonth);
		SelectStopTimeTableActivity.savedDay = intent.getIntExtra("day", defaultDay);

		TextView dateText = (TextView) findViewById(R.id.date_text);
		DateFormat dateFormat = DateFormat.getDateInstance();
		Date date = (new GregorianCalendar(savedYear, savedMonth, savedDay)).getTime();
		dateText.setText(dateFormat.format(date));
	}

	// Code for distances
	
	private GoogleApiClient mLocationClient;
	
	/**
	 * Subscribes this activity to fused location updates at high accuracy about every 5000 ms and
	 * never faster; each update arrives in onLocationChanged. It needs a connected client, so it
	 * is called from onConnected.
	 */
	private void requestLocationUpdates() {
		LocationRequest locationRequest = LocationRequest.create();
	    // Use high accuracy
	    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	    locationRequest.setInterval(5000L);
	    locationRequest.setFastestInterval(5000L);
		LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, locationRequest, this);
	}
	
	@Override
	public void onConnectionSuspended(int what) {
		
	}
	
	/**
	 * Writes the distance in metres from loc into every stop of the full list, or -1 when loc is
	 * null, which the adapter shows as blank and the sort tests treat as unknown. The favourites
	 * list holds the same Stop objects, so it sees the new values too; the order is not changed
	 * here.
	 */
	public void updateDistances(Location loc) {
        for (Stop stop: stops) {
        	Location stopLoc = new Location(stop.getName());
        	stopLoc.setLatitude(stop.getLatitude());
        	stopLoc.setLongitude(stop.getLongitude());
        	float distance = - 1.0f;
        	if (loc != null) {
        		distance = loc.distanceTo(stopLoc);
        	}
        	stop.setDistance(distance);
        }
	}
	
	@Override
	public void onConnected(Bundle bundle) {
       // The last known fix can be null, which gives every stop -1; the list is then rebuilt so
       // that distance sorting applies before updates start.
       Location loc = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
       updateDistances(loc);
       showFiltered(null);
       requestLocationUpdates();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		
	}

	
	// Code for stop favourites
	
	private boolean favouritesOnly = false;
	/**
	 * True sorts by distance, but only when at least one stop has a positive distance; otherwise
	 * the natural Stop order is used.
	 */
	private boolean distanceSort = true;
	private final StopDistanceComparator distanceComparator = new StopDistanceComparator();
	private StopDistanceAdapter stopAdapter = null;	
	/**
	 * Every stop from the database, loaded in onCreate; favourites are picked from it, and
	 * distances are written into its objects.
	 */
	private List<Stop> stops = new ArrayList<Stop>();

	/**
	 * Re-sorts the current list with the latest distances, which location updates on their own do
	 * not do.
	 */
	public void refresh(MenuItem item) {
		if (this.favouritesOnly) {
			setFavourites(null);
		}
		else {
			setAllStops(null);
		}
	}
	
	/**
	 * hasDist becomes true once any stop has a positive distance, so a distance of exactly 0
	 * counts as unknown. With every stop at -1, as after a null fix, the notice is shown and the
	 * natural order is used even when distance sorting is chosen.
	 */
	public void setAllStops(View v) {
		this.favouritesOnly = false;
		boolean hasDist = false;
		for (Stop stop: stops) {
			hasDist = hasDist || stop.getDistance() > 0;
		}
		if (!hasDist) {
			String msg = getResources().getString(R.string.no_distance);
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
		if (distanceSort && hasDist) {
			Collections.sort(stops, distanceComparator);
		}
		else {
			Collections.sort(stops);
		}
		Stop[] stopArray = stops.toArray(new Stop[stops.size()]);
		
		// Every rebuild makes a new adapter, then reapplies the search text and the remembered
		// stop. The replaced adapter's updates stop.
		if (this.stopAdapter != null) {
			this.stopAdapter.stopDistanceUpdates();
		}
		this.stopAdapter = new StopDistanceAdapter(this, stopArray);
		final Spinner spinner = (Spinner) findViewById(R.id.stop_spinner);
		spinner.setAdapter(stopAdapter);
		filterStops(filterText);
		selectSpinnerStop();
	}

	public void setDistanceSort(View v) {
		this.distanceSort = true;
		showFiltered(v);		
	}
	
	public void setNameSort(View v) {
		this.distanceSort = false;
		showFiltered(v);		
	}
	
	/**
	 * Unlike setAllStops, this replaces the adapter without a null check, so stopAdapter must
	 * already exist; onCreate ensures this by calling setAllStops first. hasDist is tested over
	 * all stops, not just the favourites.
	 */
	public void setFavourites(View v) {
		this.favouritesOnly = true;
		
		SharedPreferences prefs = getSharedPreferences("ajo.neuvo",
				Context.MODE_PRIVATE);
		String favouriteStr = prefs.getString("favourite_stops", "");
		List<Stop> stopList = new ArrayList<Stop>();
		if (favouriteStr.length() > 0) {
			List<Integer> favouriteStops = Route.parseIntList(favouriteStr);
			boolean hasDist = false;
			for (Stop stop: stops) {
				if (favouriteStops.contains(stop.getId())) {
					stopList.add(stop);
				}
				hasDist = hasDist || stop.getDistance() > 0;
			}
			if (!hasDist) {
				String msg = getResources().getString(R.string.no_distance);
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
			if (distanceSort && hasDist) {
				Collections.sort(stopList, distanceComparator);
			}
			else {
				Collections.sort(stopList);
			}
			Stop[] stopArray = stopList.toArray(new Stop[stopList.size()]);

			this.stopAdapter.stopDistanceUpdates();
			this.stopAdapter = new StopDistanceAdapter(this, stopArray);
			final Spinner spinner = (Spinner) findViewById(R.id.stop_spinner);			
			spinner.setAdapter(stopAdapter);
			filterStops(filterText);
			selectSpinnerStop();
		} else {
			// With no saved favourites it falls back to setAllStops, which also clears
			// favouritesOnly.
			String msg = getResources().getString(R.string.no_favourites);
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			setAllStops(v);
		}
	}	
	
	public void setFullDay(View v) {
		this.fullDaySelected = true;
	}
	public void setThisHour(View v) {
		this.fullDaySelected = false;
	}
	
	/**
	 * True sends the chosen stop to a timetable screen; false treats it as a destination and opens
	 * StopDestinationActivity, which needs a known location.
	 */
	private boolean sourceStop = true;
	public void setSourceStop(View v) {
		this.sourceStop = true;
	}
	public void setTargetStop(View v) {
		this.sourceStop = false;
	}
	
	// ----------
	
    @Override
    public void onLocationChanged(Location location) {
    	// Only the distances change here; the spinner keeps its order until the list is rebuilt.
    	updateDistances(location);		
	}
	
	/**
	 * Last search text, reapplied to each rebuilt adapter.
	 */
	private String filterText = "";
	
	@Override
	public void filterStops(String filter) {
		this.filterText = filter;
		// ArrayAdapter.getFilter().filter() runs asynchronously
		this.stopAdapter.getFilter().filter(filter);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetable_selection_stop);
		
		// The database is set up before its stops are read below.
		TransitDatabase.init(this);

		setTitle(getResources().getString(R.string.stop_selection));
				
		final EditText searchString = (EditText) findViewById(R.id.search_string);
		searchString.addTextChangedListener(new SearchTextWatcher(this));
		
		stops = TransitDatabase.getAllStops();
		
		// loads all the stops
		setAllStops(null);
		
		restoreDate();

	   mLocationClient = new GoogleApiClient.Builder(this)
			   .addApi(LocationServices.API)
			   .addConnectionCallbacks(this)
			   .addOnConnectionFailedListener(this)
			   .build();
	   
	   getActionBar().setTitle(getString(R.string.stop_selection));

	   // Without providers, distance sorting is unchecked and disabled in the radio group, and
	   // setNameSort rebuilds the list in natural order.
	   if (!hasLocationProviders()) {
		   	RadioGroup group = (RadioGroup) findViewById(R.id.sort_group);
		   	group.check(R.id.sort_name);
			RadioButton distButton = (RadioButton) findViewById(R.id.sort_distance);
			distButton.setEnabled(false);
			setNameSort(null);
	   }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.select_stop_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

    @Override
    protected void onPause() {
        // Distance updates and the location client run only between onResume and onPause; both
        // rely on stopAdapter, which onCreate has already set.
        super.onPause();
        this.stopAdapter.stopDistanceUpdates();
        mLocationClient.disconnect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.stopAdapter.startDistanceUpdates();
        mLocationClient.connect();
    }

    @Override
    protected void onStart() {
    	super.onStart();
    }

    @Override
    protected void onStop() {
    	super.onStop();
    }
	
	public void openDatePicker(View v) {
		final Spinner spinner = (Spinner) findViewById(R.id.stop_spinner);		
		final Stop stop = (Stop) spinner.getSelectedItem();
		// An empty filtered list has no selected stop; the date can still be changed.
		if (stop != null) {
			SelectStopTimeTableActivity.selectedStopId = stop.getId();
		}
		Intent intent = new Intent(this, DatePickerActivity.class);
		// The "stop" flag makes DatePickerActivity start this stop screen again, with the current
		// date so the picker opens on it.
		intent.putExtra("stop", true);
		intent.putExtra("year", SelectStopTimeTableActivity.savedYear);
		intent.putExtra("month", SelectStopTimeTableActivity.savedMonth);
		intent.putExtra("day", SelectStopTimeTableActivity.savedDay);
		startActivity(intent);
	}
	
	public void openRouteList(View v) {
		Intent intent = new Intent(this, RouteListActivity.class);
		final Spinner spinner = (Spinner) findViewById(R.id.stop_spinner);		
		final Stop stop = (Stop) spinner.getSelectedItem();
		// An empty filtered list has no selected stop, and nothing is opened.
		if (stop == null) {
			return;
		}
		SelectStopTimeTableActivity.selectedStopId = stop.getId();
		intent.putExtra("stop", stop.getId());
		startActivity(intent);
	}

	public void openStopMap(View v) {
		Intent intent = new Intent(this, StopMapActivity.class);
		final Spinner spinner = (Spinner) findViewById(R.id.stop_spinner);
		final Stop stop = (Stop) spinner.getSelectedItem();
		// An empty filtered list has no selected stop, and nothing is opened.
		if (stop == null) {
			return;
		}
		SelectStopTimeTableActivity.selectedStopId = stop.getId();
		intent.putExtra("stop", stop.getId());
		startActivity(intent);
	}

	public void openStopTimeTable(View v) {
		// Full day opens the day timetable, otherwise the hourly one; target mode below replaces
		// either with StopDestinationActivity.
		Class cls = (this.fullDaySelected) ? StopTimeTableDayActivity.class : StopTimeTableHourActivity.class; 
		Intent intent = new Intent(this, cls);
		if(sourceStop == false){
			intent = new Intent(this, StopDestinationActivity.class);
			// Before the client connects, or after it failed, the location is not known.
			Location loc = mLocationClient.isConnected()
					? LocationServices.FusedLocationApi.getLastLocation(mLocationClient) : null;
			// The location check comes before the stop check, so with no location the notice is
			// shown even when no stop is selected.
			if(loc == null){
				String msg = getResources().getString(R.string.no_location_change_source);
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		final Spinner spinner = (Spinner) findViewById(R.id.stop_spinner);
		final Stop stop = (Stop) spinner.getSelectedItem();
		// An empty filtered list has no selected stop, and nothing is opened.
		if (stop == null) {
			return;
		}
		SelectStopTimeTableActivity.selectedStopId = stop.getId();
		// Every target screen gets the same extras: the 0-based date, and the stop id under
		// "stop".
		intent.putExtra("year", SelectStopTimeTableActivity.savedYear);
		intent.putExtra("month", SelectStopTimeTableActivity.savedMonth);
		intent.putExtra("day", SelectStopTimeTableActivity.savedDay);
		intent.putExtra("stop", stop.getId());
		startActivity(intent);
	}
	
	public void showHelp(MenuItem item) {
		HelpDialog.showHelpDialog(this, R.string.help_stop_timetable_select); 
	}	
}
