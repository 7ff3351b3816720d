/*
 * Map screen showing transit stops, route lines and live vehicle markers, with a spinner to choose
 * one route or one of three sentinel views. onCreate initialises the database and sets up
 * RouteSubscriber, VehicleMarkerUpdater, the location client and the spinner, then applies the
 * requested route. The map and stop markers only appear in onConnected, which reapplies the
 * selection once they exist. Choosing a real route starts a RouteLoadTask, whose results come back
 * through drawRouteLines and showMarkers. Both check the static selectedRoute and discard results
 * for a route that is no longer selected.
 */
package ajo.neuvo.oulu.views.routevisualize;

import ajo.neuvo.oulu.Logger;
import ajo.neuvo.oulu.MainActivity;
import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.database.TransitDatabase;
import ajo.neuvo.oulu.model.GeoPoint;
import ajo.neuvo.oulu.model.Route;
import ajo.neuvo.oulu.model.Stop;
import ajo.neuvo.oulu.views.favouritestops.FavouriteStopsActivity;
import ajo.neuvo.oulu.views.favouritestops.StopMarkerClickListener;
import ajo.neuvo.oulu.views.help.HelpDialog;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.google.android.gms.a.b_2;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StopMapActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private GoogleMap map;
	/**
	 * Finds a stop from the string key taken from its marker; the marker click listeners use this
	 * map.
	 */
	private Map<String, Stop> markerToStop = new HashMap<String, Stop>();
	/**
	 * Maps stop id to marker, used to set the visibility of stop markers by stop.
	 */
	private Map<Integer, Marker> stopToMarker = new HashMap<Integer, Marker>();
	private RouteAdapter routeAdapter;
	/**
	 * Kept so setupRouteSpinner can reapply the last filter to a newly built adapter.
	 */
	private String searchText = "";

	private VehicleMarkerUpdater markerUpdater;
	/**
	 * Static, so the selection outlives a single activity instance. It stays null until onCreate
	 * sets it, and it is compared with route ids to drop stale load results.
	 */
	private static Integer selectedRoute = null;
	private GoogleApiClient apiClient;
	private RouteSubscriber routeSubscriber;
	
	/**
	 * Fallback camera target: the stop with this fixed name, at zoom 15. The stop must exist in
	 * the database.
	 */
	public static void moveToCityHall(GoogleMap map) {
		Stop stop = TransitDatabase.getStopByName("Kaupungintalo");
		map.a(CameraUpdateFactory.newLatLngZoom(
				new LatLng(stop
						.getLatitude(),
						stop.getLongitude()), 15));
	}

	/**
	 * Route polylines drawn so far, kept so clearLines can act on them.
	 */
	private final Collection<Polyline> lines = new ArrayList<Polyline>();
	
	/**
	 * Does nothing until onConnected has set the map. Otherwise it joins the points, in order,
	 * into one polyline of the given colour.
	 */
	private void drawRoute(Collection<GeoPoint> route, int color) {
		if (map == null) {
			return;
		}

		PolylineOptions pathOptions = new PolylineOptions();
		pathOptions.color(color);

		for (GeoPoint location : route) {
			LatLng ll = new LatLng(
					location.getLatitude(), location.getLongitude());
			pathOptions.add(ll);
		}

		Polyline path = map.addPolyline(pathOptions);
		lines.add(path);
	}

	/**
	 * Adds a marker for every stop, with the favourite icon for stops in the saved favourites, and
	 * records each marker in both lookup maps. Returns the stop whose id matches selectedStopId.
	 * It returns null when that id is Integer.MIN_VALUE (no stop requested) or matches no stop.
	 */
	private Stop addStopMarkers(int selectedStopId) {
		Collection<Stop> stops = TransitDatabase.getAllStops();

		Stop startStop = null;

		Collection<Stop> favouriteStops = FavouriteStopsActivity
				.loadFavouriteStops(this);

		BitmapDescriptor normalStop = BitmapDescriptorFactory.fromResource(R.drawable.stop32x20);
		final BitmapDescriptor favoriteStop = BitmapDescriptorFactory
				.fromResource(R.drawable.stop32x20_fav);

		for (Stop stop : stops) {
			LatLng point = new LatLng(
					stop.getLatitude(), stop.getLongitude());

			MarkerOptions options = new MarkerOptions().position(point).a(stop.getName());

			// Relies on Stop equality, since the favourites come from a separate load.
			if (favouriteStops.contains(stop)) {
				options.icon(favoriteStop);
			} else {
				options.icon(normalStop);
			}

			Marker marker = map.addMarker(options);
			markerToStop.put(marker.a(), stop);
			stopToMarker.put(stop.getId(), marker);
			if (selectedStopId != Integer.MIN_VALUE
					&& selectedStopId == stop.getId()) {
				startStop = stop;
				marker.b();
			}
		}

		return startStop;
	}

	private void showErrorDialog(int errorCode) {
		b_2 dialogFragment = new b_2();

		Bundle args = new Bundle();
		args.putInt("dialog_error", errorCode);
		dialogFragment.setArguments(args);

		dialogFragment.show(getFragmentManager(), "errordialog");
	}
	
	private void clearLines() {
		for (Polyline line : lines) {
			line.a();
		}
	}
	
	private void startMarkerUpdater() {
		markerUpdater.start();
	}
	
	/**
	 * Searches the spinner's current items one by one for selectedRoute. If the route is absent,
	 * for example filtered out, the selection is left as it is.
	 */
	private void selectRouteInSpinner() {
		if (selectedRoute != null) {
			Spinner spinner = (Spinner) this.findViewById(R.id.route_spinner);
			SpinnerAdapter adapter = spinner.getAdapter();
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				Route route = (Route) adapter.getItem(i);
				if (route.getId() == selectedRoute) {
					spinner.setSelection(i);
					return;
				}
			}
		}
	}

	public void hideAllMarkers() {
		for (Marker marker : stopToMarker.values()) {
			marker.a(false);
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {	
	}
	
	/**
	 * Called by RouteLoadTask after loading, and returns at once if another route has been chosen
	 * since. Otherwise each stop marker gets a(true) if its stop id is in stops and a(false) if
	 * not, and the time taken is logged.
	 */
	public void showMarkers(int routeId, Collection<Integer> stops) {
		Logger.logDebug("AJN", "Showing Markers for " + routeId + " sid:" + StopMapActivity.selectedRoute); 
		if (!StopMapActivity.selectedRoute.equals(routeId)) {
			return;
		}
		long startTime = System.currentTimeMillis();
		for (Map.Entry<Integer, Marker> markerEntry : stopToMarker
				.entrySet()) {
			Marker marker = markerEntry.getValue();
			if (stops.contains(markerEntry.getKey())) {
				marker.a(true);
			} else {
				marker.a(false);
			}
		}
		Logger.logDebug("AJN", "Time 3:"+(System.currentTimeMillis() - startTime));
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
		// The null check makes this setup run once per activity instance, however often the
		// callback fires.
		if (this.map == null) {
			this.map = ((MapFragment) getFragmentManager().findFragmentById(
					R.id.map)).b();
			map.a(true);
			this.markerUpdater.setMap(map);

			Intent intent = this.getIntent();

			// With the "favourites" extra, marker taps go to StopMarkerClickListener; otherwise
			// they go to MarkerClickListener with no preset stop.
			if (this.getIntent().getBooleanExtra("favourites", false)) {
				this.map.a(new StopMarkerClickListener(this, markerToStop));
			} else {
				map.a(new MarkerClickListener(this,
						markerToStop, Integer.MIN_VALUE));
			}

			Stop startStop = this
					.addStopMarkers(intent.getIntExtra("stop", Integer.MIN_VALUE));

			Location lastKnown = LocationServices.b.getLastLocation(apiClient);

			
			// Camera priority: the requested stop, then the last known device location, then the
			// fixed fallback stop, each at zoom 15.
			if (startStop != null) {
				LatLng position = new LatLng(
						startStop.getLatitude(), startStop.getLongitude());
				this.map.a(CameraUpdateFactory.newLatLngZoom(
						position, 15));
			} else if (lastKnown != null) {
				LatLng position = new LatLng(
					lastKnown.getLatitude(), lastKnown.getLongitude());
				
				this.map.a(CameraUpdateFactory.newLatLngZoom(
					position, 15));
			} else {
				 StopMapActivity.moveToCityHall(map);
			}

			this.startMarkerUpdater();

			// The selection is reapplied here because selectRoute in onCreate ran before the map
			// and stop markers existed. At that point drawRoute returned early and the marker
			// loops had no markers to act on.
			if (selectedRoute != null) {
				Logger.logDebug("AJN", "Showing route:" + selectedRoute);
				// Logs the offset from Integer.MIN_VALUE, which is 1 for the
				// all-stops-and-vehicles sentinel -Integer.MAX_VALUE.
				if (selectedRoute < 0) {
					Logger.logDebug("AJN", "Diff:" + (selectedRoute - Integer.MIN_VALUE));
				}
				selectRouteInSpinner();
				selectRoute(selectedRoute);
			}
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {		
		if (result.a()) {
			/*
			 * Google Play services can resolve some errors it detects. If the error 
			 * has a resolution, try sending an Intent to start a Google Play services
			 * activity that can resolve error.
			 */
			try {
				result.startResolutionForResult(this, 9000);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		} else {
			this.showErrorDialog(result.c());
		}
	}
		
	public void setSearchFilter(String searchText) {
		this.searchText = searchText;
		this.routeAdapter.getFilter().filter(searchText);
	}
	
	/**
	 * Returns without drawing if the selection changed after the load began. Otherwise the first
	 * shape collection is drawn red and the second blue, and each draw is timed in the log. The
	 * array needs at least two elements, and a null element is skipped.
	 */
	public void drawRouteLines(Collection<GeoPoint>[] lines, int routeId) {
		Logger.logDebug("AJN", "Creating lines for " + routeId + "::" + StopMapActivity.selectedRoute); 
		if (!StopMapActivity.selectedRoute.equals(routeId)) {
			return;
		}
		long startTime = System.currentTimeMillis();
		
		if (lines[0] != null) {
			this.drawRoute(lines[0], Color.RED);
		}
		Logger.logDebug("AJN", "Time 1:"+(System.currentTimeMillis() - startTime));
		startTime = System.currentTimeMillis();
		if (lines[1] != null) {
			this.drawRoute(lines[1], Color.BLUE);
		}
		Logger.logDebug("AJN", "Time 2:"+(System.currentTimeMillis() - startTime));
	}
	
	/**
	 * Adds every database route to the updater's selection and updates vehicle visibility. Route
	 * lines are cleared because no single route is being shown.
	 */
	public void showAllRouteVehicles() {
		List<Route> routes = TransitDatabase.getRoutes();
		this.markerUpdater.clearRoutes();
		this.clearLines();
		for (Route route : routes) {
			this.markerUpdater.addRoute(route.getId());
		}
		this.markerUpdater.updateRouteVisibility();
	}

	/**
	 * selectedRoute is set first, so any RouteLoadTask still running for an older route sees the
	 * mismatch and discards its results. The server subscription is updated and the lines are
	 * cleared before the chosen view is built.
	 */
	public void selectRoute(int id) {
		selectedRoute = id;
		this.routeSubscriber.setRoutes(id);
		this.clearLines();
		
		// The three sentinels match the entries setupRouteSpinner puts at the head of the route
		// list.
		if (id == -Integer.MAX_VALUE) {
			Logger.logDebug("AJN", "Showing all stops and vehicles");
			showAllRouteVehicles();
			showAllMarkers();
		} else if (id == -Integer.MAX_VALUE + 2) {
			Logger.logDebug("AJN", "Showing all stops");
			showAllMarkers();
			clearRouteSelection();
		} else if (id == -Integer.MAX_VALUE + 1) {
			Logger.logDebug("AJN", "Showing all vehicles");
			showAllRouteVehicles();
			hideAllMarkers();
		} else {
			Logger.logDebug("AJN", "Showing route " + id);
			this.markerUpdater.clearRoutes();
			this.markerUpdater.addRoute(id);
			this.markerUpdater.updateRouteVisibility();
			// Each selection gets a fresh task. Its loading label appears at once, and the lines
			// and stop markers follow when it finishes.
			RouteLoadTask task = new RouteLoadTask(this);
			
	        task.execute(id);
		}
	}

	/**
	 * Empties the vehicle route selection, so updateRouteVisibility then hides every vehicle
	 * marker.
	 */
	public void clearRouteSelection() {
		this.markerUpdater.clearRoutes();
		this.markerUpdater.updateRouteVisibility();
	}
	
	public void showAllMarkers() {
		this.clearLines();
		for (Marker marker : stopToMarker
				.values()) {
			marker.a(true);
		}
	}
	
	public void setupRouteSpinner() {
		List<Route> routes = TransitDatabase.getRoutes();
		Collections.sort(routes);
		// Sentinel entries with null fields take positions 0 to 2: all stops and vehicles, all
		// vehicles, and all stops.
		routes.add(0, new Route(-Integer.MAX_VALUE, null, null, null));
		routes.add(1, new Route(-Integer.MAX_VALUE + 1, null, null, null));
		routes.add(2, new Route(-Integer.MAX_VALUE + 2, null, null, null));
		
		Route[] routeList = routes.toArray(new Route[routes.size()]);
		this.routeAdapter = new RouteAdapter(this, routeList);

		Spinner spinner = (Spinner) this.findViewById(R.id.route_spinner);
		spinner.setOnItemSelectedListener(new RouteSpinnerListener(this));
		spinner.setAdapter(this.routeAdapter);
		
		this.setSearchFilter(this.searchText);
		this.selectRouteInSpinner();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_view);
		
		setTitle(getResources().getString(
				R.string.map_view));
		
		TransitDatabase.init(this);
		this.routeSubscriber = new RouteSubscriber(this);
		this.markerUpdater = new VehicleMarkerUpdater(this, routeSubscriber);
		
		this.apiClient = new GoogleApiClient.Builder(this)
			.addApi(LocationServices.a)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.b();
				
		this.setupRouteSpinner();

		// Without a "route" extra, the screen opens on the all-stops-and-vehicles view.
		// selectedRoute is set before selectRouteInSpinner because that method searches for it.
		int routeId = getIntent().getIntExtra("route", Integer.MIN_VALUE);
		if (routeId == Integer.MIN_VALUE) {
			routeId = -Integer.MAX_VALUE;
		}
		selectedRoute = routeId;
		this.selectRouteInSpinner();

		this.selectRoute(routeId);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.help_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping the updater lets its pending run finish without rescheduling, so vehicle
		// refresh pauses while the activity is paused.
		this.markerUpdater.stop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.markerUpdater.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.apiClient.a();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		this.apiClient.b();
	}

	public void openMain(View button) {
		startActivity(new Intent(this, MainActivity.class));
	}

	public void showHelp(MenuItem item) {
		HelpDialog.showHelpDialog(this, R.string.help_stop_map);
	}
}
