/*
 * Keeps the routes the server is asked to report vehicles for, and a per-route store of vehicle
 * locations. setRoutes turns a route id or a sentinel into a list of ids and registers that list
 * with ServerConnector, passing itself. addVehicleUpdate stores incoming locations, and
 * VehicleMarkerUpdater reads them with getVehicles.
 */
package ajo.neuvo.oulu.views.routevisualize;

import ajo.neuvo.oulu.Logger;
import ajo.neuvo.oulu.database.TransitDatabase;
import ajo.neuvo.oulu.model.Route;
import ajo.neuvo.oulu.model.VehicleLocation;
import ajo.neuvo.oulu.network.ServerConnector;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RouteSubscriber {
	private final ServerConnector serverConnection;
	private final List<Integer> selectedRouteIds = new ArrayList<Integer>();
    private final Map<Integer, List<VehicleLocation>> routeVehicles = new ConcurrentHashMap<Integer, List<VehicleLocation>>();

    /**
     * A failure to create the connector is logged and rethrown unchecked, so the constructor never
     * returns without a connector.
     */
    public RouteSubscriber(Activity activity) {
		try {
			this.serverConnection = new ServerConnector(activity);
		} catch (Exception e) {
			Logger.logInfo("AJN", "Failed to establish server connection");
			throw new RuntimeException("Failed to establish server connection", e);
		}
	}
	
	/**
	 * Returns a snapshot copy, so later updates do not change the list a caller holds. Null, not
	 * an empty list, means no update for that route has been stored.
	 */
	public List<VehicleLocation> getVehicles(int routeId) {
		List<VehicleLocation> current = new ArrayList<VehicleLocation>();
		List<VehicleLocation> vehicles = this.routeVehicles.get(routeId);
		
		if (vehicles == null) {
			return null;
		}
				
		current.addAll(vehicles);
		
		return current;
	}
	
	public void addVehicleUpdate(VehicleLocation vehicle) {
		List<VehicleLocation> vehicles = this.routeVehicles.get(vehicle.routeId);
		
		if (vehicles == null) {
			vehicles = new ArrayList<VehicleLocation>();
			this.routeVehicles.put(vehicle.routeId, vehicles);
		}
		
		// Removing and then adding drops the first element equal to this update and appends the
		// new one at the end.
		vehicles.remove(vehicle);
		vehicles.add(vehicle);
	}
	
	public void setRoutes(int id) {
		List<Integer> oldRoutes = new ArrayList<Integer>();
		oldRoutes.addAll(selectedRouteIds);
		
		selectedRouteIds.clear();
		
		// Ids above zero select one route. The all-stops-and-vehicles and all-vehicles sentinels
		// (-Integer.MAX_VALUE and one above it) select every route in the database. Anything else,
		// such as the all-stops sentinel, leaves the list empty.
		if (id > 0) {
			selectedRouteIds.add(id);
		} else if (id == -Integer.MAX_VALUE + 1 || id == -Integer.MAX_VALUE) {
			List<Route> routes = TransitDatabase.getRoutes();
			for (Route route : routes) {
				this.selectedRouteIds.add(route.getId());
			}
		} else {
			selectedRouteIds.clear();
		}
		// The comparison is order-sensitive, so the same ids in a new order still re-register.
		// Choosing route 5 twice in a row registers only once.
		if (selectedRouteIds.equals(oldRoutes)) {
			Logger.logDebug("AJN", "Already registered for same routes, skipping re-registration");
			return;
		}
		

		int[] routeArray = new int[selectedRouteIds.size()];
		int i = 0;
		for (Integer routeId : selectedRouteIds) {
			routeArray[i] = routeId;
			i++;
		}
		try {
			this.serverConnection.register(this, routeArray);
		} catch (Exception e) {
			Logger.logError("AJN", "Failed to register with server", e);
			throw new RuntimeException("Failed to register with server", e);
		}
		Logger.logDebug("AJN", "Providing location for:" + selectedRouteIds);
	}
}
