/*
 * Loads a route's stop ids and shape lines off the UI thread and hands them to StopMapActivity,
 * which draws them only if that route is still the selected one. The constructor must run on the
 * UI thread, because it shows the loading label and starts the dot animation on a Handler bound to
 * the current thread. The background step stops the animation once the data is in. onPostExecute,
 * on the UI thread, then passes the lines and stop ids to the activity.
 */
package ajo.neuvo.oulu.views.routevisualize;

import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.database.TransitDatabase;
import ajo.neuvo.oulu.model.GeoPoint;
import ajo.neuvo.oulu.model.Stop;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;

public class RouteLoadTask extends AsyncTask<Integer, Void, Void> {
	private final Collection<Integer> stopIds = new ArrayList<Integer>();
	private Collection<GeoPoint>[] lines = null;
	private int routeId = Integer.MIN_VALUE;
	private final StopMapActivity activity;
	final TextView loadingView;
	private final LoadingTextAnimator loadingAnimator;

	public RouteLoadTask(StopMapActivity mapActivity) {
		activity = mapActivity;
		loadingView = (TextView) mapActivity.findViewById(R.id.route_load_progress);
		loadingView.setVisibility(View.VISIBLE);
		Handler handler = new Handler();
		String loadingBaseText = mapActivity.getString(R.string.route_loading_message); 
		this.loadingAnimator = new LoadingTextAnimator(this, handler, loadingBaseText);
		handler.postDelayed(this.loadingAnimator, 1000);
	}

	@Override
	protected Void doInBackground(Integer... params) {
		// Only the first parameter is read, so execute must be called with the route id.
		int localRouteId = params[0];
		this.routeId = localRouteId;

		Collection<Stop> stops = TransitDatabase.getRouteStopTimes(localRouteId);
		for (Stop stop : stops) {
			this.stopIds.add(stop.getId());
		}

		this.lines = TransitDatabase.getShapes(localRouteId);
		this.loadingAnimator.stop();
		
		return null;
	}

	protected void finishLoading(Void dbResult) {
		super.onPostExecute(dbResult);

		// Lines are drawn before markers, and each call checks the route id against the current
		// selection.
		this.activity.drawRouteLines(lines, this.routeId);
		this.activity.showMarkers(this.routeId, this.stopIds);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		finishLoading(result);
	}
}
