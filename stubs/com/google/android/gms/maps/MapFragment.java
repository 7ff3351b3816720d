// Stand-in for Google Maps' MapFragment: an empty view and one in-memory GoogleMap.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(inflater.getContext());
	}

	/**
	 * The fragment's map, made on first call.
	 */
	public GoogleMap b() {
		if (map == null) {
			map = new GoogleMap();
		}
		return map;
	}
}
