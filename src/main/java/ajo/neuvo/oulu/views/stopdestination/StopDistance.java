/*
 * Pairs a route with its nearest stop and the destination stop, and holds a next departure time
 * that is set after construction.
 */
package ajo.neuvo.oulu.views.stopdestination;

import ajo.neuvo.oulu.model.Route;
import ajo.neuvo.oulu.model.Stop;

public class StopDistance 
{
	private final Route route;
	private final Stop nearestStop;
	private final Stop destination;
	
	/**
	 * Null means no departure was found, and ClosestStopAdapter then shows "--:--".
	 */
	private Integer time;
	
	public StopDistance(Route route, Stop nearestStop, Stop destination)
	{
		this.route = route;
		this.nearestStop = nearestStop;
		this.destination = destination;
	}

	public Route getRoute() {
		return route;
	}

	public void setTime(Integer time) {
		this.time = time;
	}

	public Stop getNearestStop() {
		return nearestStop;
	}

	public Integer getTime() {
		return time;
	}
	
}
