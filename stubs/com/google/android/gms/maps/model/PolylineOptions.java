// Stand-in for Google Maps' PolylineOptions.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Color defaults to 0, unlike Google Maps' black.
 */
public class PolylineOptions {
	int color;
	final List<LatLng> points = new ArrayList<LatLng>();

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions add(LatLng point) {
		points.add(point);
		return this;
	}
}
