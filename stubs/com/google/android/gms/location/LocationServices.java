// Stand-in for Google Play services' LocationServices: the location Api token and the fused provider.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
	public static final Api API = new Api();
	public static final Api a = API;

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
	public static final FusedLocationProviderApi b = FusedLocationApi;
}
