// Stand-in for the Google Maps marker-click listener interface.
package com.google.android.gms.maps;

import com.google.android.gms.maps.b.i;

public interface e {
	/**
	 * Called with the tapped marker.
	 */
	void a(i marker);
}
