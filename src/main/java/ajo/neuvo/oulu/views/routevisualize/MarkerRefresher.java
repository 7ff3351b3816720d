package ajo.neuvo.oulu.views.routevisualize;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Wraps one vehicle's map marker together with its route and the time of its last update.
 */
public class MarkerRefresher
{
	public final int routeId;
	public final int vehicleId;
	private final Marker marker;
	
	private long lastUpdate = System.currentTimeMillis();
	
	public MarkerRefresher(int routeId, int vehicleId, Marker marker)
	{
		this.routeId = routeId;
		this.vehicleId = vehicleId;
		this.marker = marker;
	}
	
	public void refresh()
	{
		marker.setVisible(!isStale());
	}
	
	/**
	 * Restarts the staleness clock as well as setting visibility and position.
	 */
	public void update(boolean visibility, LatLng position)
	{
		lastUpdate = System.currentTimeMillis();
		marker.setVisible(visibility);
		marker.setPosition(position);
	}
	
	public void hide()
	{
		marker.setVisible(false);
	}
	
	/**
	 * Stale once more than 5000 ms have passed since construction or the last update().
	 */
	public boolean isStale()
	{
		return lastUpdate < (System.currentTimeMillis() - 5000);
	}
}
