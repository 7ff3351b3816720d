// Stand-in for the Google Maps marker interface that the marker-click listener receives.
package com.google.android.gms.maps.b;

import com.google.android.gms.maps.model.BitmapDescriptor;

public interface i {
	/**
	 * The marker's id.
	 */
	String a();

	/**
	 * Sets the marker's icon.
	 */
	void a(BitmapDescriptor icon);
}
