/*
 * Draws and refreshes live vehicle markers on the map, with one labelled icon per route, driven by
 * a one-second Handler loop. Each run asks RouteSubscriber for the latest locations on every
 * selected route. A vehicle id seen for the first time gets a new marker, and later runs update
 * that marker; markers that have gone stale are then hidden. StopMapActivity picks the routes with
 * clearRoutes and addRoute followed by updateRouteVisibility. It supplies the map with setMap once
 * the map exists, and pauses or resumes the loop with stop and start.
 */
package ajo.neuvo.oulu.views.routevisualize;

import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.database.TransitDatabase;
import ajo.neuvo.oulu.model.Route;
import ajo.neuvo.oulu.model.VehicleLocation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class VehicleMarkerUpdater implements Runnable {
	/**
	 * Static caches shared by all instances: labelled icons by route id, and the plain bus images
	 * loaded on first construction.
	 */
	private static Map<Integer, Bitmap> vehicleBitmaps = new HashMap<Integer, Bitmap>();
	private static List<Bitmap> busIcons = new ArrayList<Bitmap>();
	private final Handler handler; 
	private boolean running = true;
	private final Map<Integer, MarkerRefresher> vehicleMarkers = new ConcurrentHashMap<Integer, MarkerRefresher>();
	private final RouteSubscriber routeSource;
	private final Collection<Integer> routeIds = new ArrayList<Integer>();
	private GoogleMap map;
	/**
	 * Screen width in pixels, used to scale the label text.
	 */
	private final int screenWidth;
	
	public VehicleMarkerUpdater(Activity activity, RouteSubscriber source) {
		this.routeSource = source;
		Handler handler = new Handler();
		
		WindowManager wm = activity.getWindowManager();
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		
		this.handler = handler;
		this.screenWidth = size.x;
		
		if (busIcons.size() == 0) {
			busIcons.add(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pikku_bussi_ajossa_red));
			busIcons.add(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pikku_bussi_ajossa_blue));
			busIcons.add(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pikku_bussi_ajossa_green));
			busIcons.add(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pikku_bussi_ajossa_pink));
			busIcons.add(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pikku_bussi_ajossa_purple));
		}
	}
	
	/**
	 * Builds and caches a route's icon: the label in bold black above one of the bus images. Text
	 * size is a twentieth of the screen width, so 54 px on a 1080-pixel screen. The width is the
	 * larger of image and text. The height adds two thirds of the text height, so with 30 px text
	 * the image sits 20 px down and overlaps the lower third of the text.
	 */
	private void createLabelIcon(int id, String label) {
		Paint paint = new Paint();

		paint.setTextSize(screenWidth/20);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		
		Rect bounds = new Rect();
		paint.getTextBounds(label, 0, label.length(), bounds);
		
		// Seeding with the id's string hash makes the choice repeatable, so a route gets the same
		// bus image every time.
		Random random = new Random((""+id).hashCode());
		int bussIndex = random.nextInt(busIcons.size());

		Bitmap bussi = busIcons.get(bussIndex);
		
		int width = bussi.getWidth();
		
		if (bounds.width() > width) {
			width = bounds.width();
		}
		
		Bitmap icon = Bitmap.createBitmap(width, bussi.getHeight() + (bounds.height()/3)*2, Bitmap.Config.ARGB_8888);
		
		vehicleBitmaps.put(id, icon);
		
		Canvas canvas = new Canvas(icon);

		canvas.drawBitmap(bussi, (width - bussi.getWidth())/2, (bounds.height()/3)*2, paint);
		canvas.drawText(label, (width - bounds.width())/2, bounds.height(), paint);
	}
	
	/**
	 * Hides markers whose refresher reports itself stale; they stay in vehicleMarkers.
	 */
	private void updateVehicleMarkers() {
		for (MarkerRefresher marker : vehicleMarkers.values()) {
			if (marker.isStale()) {
				marker.hide();
			}
		}
	}
	
	/**
	 * Schedules the next run one second from now. running is set first so that run reschedules
	 * itself.
	 */
	public void start() {
		this.running = true;
		handler.postDelayed(this, 1000);
	}
	
	public void addRoute(int routeId) {
		this.routeIds.add(routeId);
	}
	
	public void setMap(GoogleMap map) {
		this.map = map;
	}
	
	public void stop() {
		this.running = false;
	}
	
	/**
	 * Does nothing before setMap is called, or when the route has no stored vehicles yet. The
	 * route's icon is built once and reused. A new vehicle id gets a marker, hidden at once if the
	 * route is not selected, and a known id has its refresher updated with the new position.
	 */
	public void drawRoute(int routeId) {
		if (map == null) {
			return;
		}
		
		Route route = TransitDatabase.getRoute(routeId);
		final String routeName = route.getShortName();
		Bitmap iconBitmap =  vehicleBitmaps.get(routeId);
		if (iconBitmap == null) {
			createLabelIcon(routeId, routeName);
			iconBitmap =  vehicleBitmaps.get(routeId);
		}
		
		List<VehicleLocation> vehicles = this.routeSource.getVehicles(routeId);
		if (vehicles == null) {
			return;
		}
		
		for (VehicleLocation vehicle : vehicles) {
			final MarkerRefresher currentMarker = vehicleMarkers.get(vehicle.vehicleId);
			LatLng position = new LatLng(vehicle.latitude, vehicle.longitude);
			if (currentMarker == null) {	
				final BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(iconBitmap);
				MarkerOptions options = new MarkerOptions().position(position).a(routeName);
				options.icon(icon);
				Marker marker = map.addMarker(options);
				final MarkerRefresher refresher = new MarkerRefresher(routeId, vehicle.vehicleId, marker);
				vehicleMarkers.put(vehicle.vehicleId, refresher);
				if (!this.routeIds.contains(routeId)) {
					refresher.hide();
				}
			} else {
				currentMarker.update(true, position);
			}
		}
	}

	public void clearRoutes() {
		this.routeIds.clear();
	}

	/**
	 * Refreshes the markers of selected routes and hides the rest. Call it after changing the
	 * route selection.
	 */
	public void updateRouteVisibility() {
		for (MarkerRefresher marker : this.vehicleMarkers.values()) {
			if (this.routeIds.contains(marker.routeId)) {
				marker.refresh();
			} else {
				marker.hide();
			}
		}
	}
	
	@Override
	public void run() {
		// Ids of zero or below are skipped.
		for (int routeId : this.routeIds) {
			if (routeId > 0) {
				this.drawRoute(routeId);
			}
		}
		
		this.updateVehicleMarkers();
		// After stop(), the current run still finishes but does not reschedule.
		if (running) {
			handler.postDelayed(this, 1000);
		}
	}
}
