// Stand-in for the ads library's AdRequest: keeps the test device ids and location it was built with.
package com.google.android.gms.ads;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdRequest {
	private final List<String> testDevices;
	private final Location location;

	private AdRequest(Builder builder) {
		this.testDevices = Collections.unmodifiableList(new ArrayList<String>(builder.testDevices));
		this.location = builder.location;
	}

	public List<String> getTestDevices() {
		return testDevices;
	}

	/**
	 * The location the request was built with, or null.
	 */
	public Location getLocation() {
		return location;
	}

	public static class Builder {
		private final List<String> testDevices = new ArrayList<String>();
		private Location location;

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public Builder setLocation(Location location) {
			this.location = location;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
