// Stand-in for Google Maps' GoogleMap: keeps markers, lines, camera and listeners in memory; draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
	private OnInfoWindowClickListener infoWindowClickListener;
	private e markerClickListener;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + markers.size(), options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options, polylines);
		polylines.add(polyline);
		return polyline;
	}

	/**
	 * Turns the my-location layer on or off; the stand-in has no layer to draw.
	 */
	public void a(boolean enabled) {
	}

	/**
	 * Moves the camera.
	 */
	public void a(CameraUpdate update) {
		this.cameraPosition = new CameraPosition(update.target, update.zoom);
	}

	public void a(OnInfoWindowClickListener listener) {
		this.infoWindowClickListener = listener;
	}

	/**
	 * Sets the marker-click listener.
	 */
	public void a(e listener) {
		this.markerClickListener = listener;
	}

	// Read-only observers and user actions for tests.

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	public List<Polyline> getPolylines() {
		return Collections.unmodifiableList(polylines);
	}

	/**
	 * Acts as the user tapping the marker; does nothing when no marker-click listener is set.
	 */
	public void clickMarker(Marker marker) {
		if (markerClickListener != null) {
			markerClickListener.a(marker);
		}
	}

	/**
	 * Acts as the user tapping the marker's info window; does nothing when no listener is set.
	 */
	public void clickInfoWindow(Marker marker) {
		if (infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(marker);
		}
	}
}
