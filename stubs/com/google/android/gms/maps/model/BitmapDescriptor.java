// Stand-in for Google Maps' BitmapDescriptor: remembers the drawable id it was made from.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * The drawable id, or 0 when made from a bitmap.
	 */
	public int getResourceId() {
		return resourceId;
	}
}
