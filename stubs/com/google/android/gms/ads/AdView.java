// Stand-in for the ads library's AdView: a plain view that shows no ad and keeps the last request.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdRequest lastRequest;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		this.lastRequest = request;
	}

	/**
	 * The request last handed to loadAd, or null.
	 */
	public AdRequest getLastRequest() {
		return lastRequest;
	}
}
