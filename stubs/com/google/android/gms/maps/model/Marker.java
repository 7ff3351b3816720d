// Stand-in for Google Maps' Marker: holds what the app sets on it; nothing is drawn.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.b.i;

public class Marker implements i {
	private final String id;
	private final String title;
	private LatLng position;
	private BitmapDescriptor icon;
	private boolean visible = true;

	public Marker(String id, MarkerOptions options) {
		this.id = id;
		this.title = options.title;
		this.position = options.position;
		this.icon = options.icon;
	}

	public String getId() {
		return id;
	}

	@Override
	public String a() {
		return id;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void a(boolean visible) {
		setVisible(visible);
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	@Override
	public void a(BitmapDescriptor icon) {
		setIcon(icon);
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	/**
	 * Shows the info window; the stand-in has none to draw.
	 */
	public void b() {
	}

	public String getTitle() {
		return title;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public boolean isVisible() {
		return visible;
	}
}
