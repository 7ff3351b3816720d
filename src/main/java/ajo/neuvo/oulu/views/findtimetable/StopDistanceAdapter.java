/*
 * Spinner adapter that draws each stop as a row with its name, its distance and a favourite star,
 * using the same row for the closed spinner and its drop-down list. Each adapter owns a
 * DistanceUpdater on a Handler, first posted one second after construction; the owning activity
 * starts and stops it through startDistanceUpdates and stopDistanceUpdates.
 */
package ajo.neuvo.oulu.views.findtimetable;

import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.model.Stop;
import ajo.neuvo.oulu.views.favouritestops.FavouriteStopsActivity;
import ajo.neuvo.oulu.views.timetable_hour.DistanceUpdater;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * ArrayAdapter for showing stops with their distance and favourite status.
 * 
 */
public class StopDistanceAdapter extends ArrayAdapter<Stop>  {			
		private final Context context;
		private final DistanceUpdater updater;
		
		public StopDistanceAdapter(Context context, Stop[] values) {
			super(context, R.layout.stop_distance_row, values);
			this.context = context;
			// The Handler binds to the constructing thread's looper, so the adapter must be built
			// on a looper thread such as the UI thread.
			Handler h = new Handler();
			this.updater = new DistanceUpdater(h, this); 
			h.postDelayed(updater, 1000L);
		}

		/**
		 * Inflates a fresh row on every call, ignoring convertView. A negative distance shows
		 * blank; otherwise it is truncated to whole metres, so 152.7 shows as "152m". Favourite
		 * ids are loaded again for each row.
		 */
		public View getRowView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.stop_distance_row, parent,
					false);

			TextView nameView = (TextView) rowView.findViewById(R.id.stop_name);
			Stop stop = getItem(position);
			nameView.setText(stop.getName());
			
			TextView distanceView = (TextView) rowView.findViewById(R.id.distance);
			
			float distance = stop.getDistance();
			if(distance < 0f)
				distanceView.setText("");
			else
				distanceView.setText((int)distance + "m");
			
			ImageView iconView = (ImageView) rowView.findViewById(R.id.fav_icon);
			List<Integer> favourites = FavouriteStopsActivity
					.loadFavouriteStopIds(context);
			if (favourites.contains(stop.getId())) {
				iconView.setImageResource(R.drawable.star17);
			} else {
				iconView.setImageResource(R.drawable.empty17);
			}
			
			return rowView;
		}
		
		public void startDistanceUpdates() {
			updater.start();
		}

		public void stopDistanceUpdates() {
			updater.stop();
		}
		
		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return getRowView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getRowView(position, convertView, parent);
		}
	};
