// Stand-in for Google Play services' GoogleApiClient: always connects, reporting onConnected on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.add(callback);
			return this;
		}

		/**
		 * The stand-in never fails to connect, so the listener is never called.
		 */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, callbacks);
		}

		public GoogleApiClient b() {
			return build();
		}
	}

	private final Context context;
	private final List<ConnectionCallbacks> callbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connected = false;

	private final Runnable reportConnected = new Runnable() {
		@Override
		public void run() {
			for (ConnectionCallbacks callback : callbacks) {
				callback.onConnected(null);
			}
		}
	};

	private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
		this.context = context;
		this.callbacks = new ArrayList<ConnectionCallbacks>(callbacks);
	}

	/**
	 * The context the client was built with; the fused location stand-in reaches the device
	 * through it.
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * Does nothing while already connected or connecting.
	 */
	public void connect() {
		if (!connected) {
			connected = true;
			handler.post(reportConnected);
		}
	}

	public void a() {
		connect();
	}

	/**
	 * True from connect() until disconnect(); the stand-in connects at once.
	 */
	public boolean isConnected() {
		return connected;
	}

	/**
	 * A pending onConnected is dropped, and location updates requested through this client stop.
	 */
	public void disconnect() {
		connected = false;
		handler.removeCallbacks(reportConnected);
		LocationServices.FusedLocationApi.removeLocationUpdates(this);
	}

	public void b() {
		disconnect();
	}
}
