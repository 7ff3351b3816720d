// Stand-in for Google Play services' fused location provider, backed by Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {
	/**
	 * The device listeners registered through each client, removed when it disconnects.
	 */
	private final Map<GoogleApiClient, List<android.location.LocationListener>> updates =
			new HashMap<GoogleApiClient, List<android.location.LocationListener>>();

	private static LocationManager locationManager(GoogleApiClient client) {
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The newest last-known fix over the enabled providers, or null when none has one.
	 */
	public Location getLastLocation(GoogleApiClient client) {
		LocationManager manager = locationManager(client);
		Location newest = null;
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (newest == null || location.getTime() > newest.getTime())) {
				newest = location;
			}
		}
		return newest;
	}

	/**
	 * Hands on every fix of the enabled providers, other than the passive one, on the main looper.
	 */
	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
			final LocationListener listener) {
		LocationManager manager = locationManager(client);
		List<android.location.LocationListener> registered = updates.get(client);
		if (registered == null) {
			registered = new ArrayList<android.location.LocationListener>();
			updates.put(client, registered);
		}
		for (String provider : manager.getProviders(true)) {
			if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				continue;
			}
			android.location.LocationListener forward = new android.location.LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					listener.onLocationChanged(location);
				}
			};
			manager.requestLocationUpdates(provider, request.interval, 0f, forward, Looper.getMainLooper());
			registered.add(forward);
		}
	}

	/**
	 * Called by GoogleApiClient.disconnect(); stops every update requested through the client.
	 */
	public void removeLocationUpdates(GoogleApiClient client) {
		List<android.location.LocationListener> registered = updates.remove(client);
		if (registered == null) {
			return;
		}
		LocationManager manager = locationManager(client);
		for (android.location.LocationListener forward : registered) {
			manager.removeUpdates(forward);
		}
	}
}
