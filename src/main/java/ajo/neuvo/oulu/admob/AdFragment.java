/*
 * Inflates the ad layout and, once the activity exists, loads a banner request that registers two
 * test devices and includes the last known location when one is available.
 */
package ajo.neuvo.oulu.admob;

import ajo.neuvo.oulu.LastLocationHolder;
import ajo.neuvo.oulu.R;

import android.app.Fragment;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ad_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Location location = LastLocationHolder.getLastLocation();
		// getView is non-null here because onCreateView has already returned the inflated layout
		// before onActivityCreated runs.
		final AdView mAdView = (AdView) getView().findViewById(R.id.adView);
		
		AdRequest.Builder builder = new AdRequest.Builder()
			.addTestDevice("D8E3DB944856F5C6768481F456D8AB87") 
			.addTestDevice("5B1C83034441CB17EDF02B020C55ED52");
		// With no location yet, the request is sent without one.
		if (location != null) {
			builder.setLocation(location);
		}

		// Start loading the ad in the background.
		mAdView.loadAd(builder.build());
	}
}
