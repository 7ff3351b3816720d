// Stand-in for the Google Maps helper that makes a BitmapDescriptor from a drawable id.
package com.google.android.gms.maps.b;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public class b {
	public static BitmapDescriptor a(int resourceId) {
		return BitmapDescriptorFactory.fromResource(resourceId);
	}
}
