// Stand-in for Google Maps' Polyline: a line kept in its map's list until removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Polyline {
	private final Collection<Polyline> map;
	private final int color;
	private final List<LatLng> points;

	/**
	 * map is the collection of lines the owning map holds; a() takes this line out of it.
	 */
	public Polyline(PolylineOptions options, Collection<Polyline> map) {
		this.map = map;
		this.color = options.color;
		this.points = Collections.unmodifiableList(new ArrayList<LatLng>(options.points));
	}

	/**
	 * Removes the line from its map.
	 */
	public void a() {
		map.remove(this);
	}

	public int getColor() {
		return color;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
