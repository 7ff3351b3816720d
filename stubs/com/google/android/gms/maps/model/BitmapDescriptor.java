// Stand-in for Google Maps' BitmapDescriptor: remembers the drawable id or bitmap it was made from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	private final int resourceId;
	private final Bitmap bitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
	}

	/**
	 * The drawable id, or 0 when made from a bitmap.
	 */
	public int getResourceId() {
		return resourceId;
	}

	/**
	 * The bitmap, or null when made from a drawable id.
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}
}
