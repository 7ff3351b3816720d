// Stand-in for Google Maps' MarkerOptions.
package com.google.android.gms.maps.model;

public class MarkerOptions {
	/**
	 * Keeps only position, title and icon, unlike Google Maps' MarkerOptions, which also holds
	 * snippet, anchor and visibility.
	 */
	LatLng position;
	String title;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/**
	 * Sets the title.
	 */
	public MarkerOptions a(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
