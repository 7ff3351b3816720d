/*
 * Position of one vehicle on a route, stamped when the object is built. Equality and hash use only
 * the vehicle id, so a newer location of the same vehicle equals an older one, and HashSet.add
 * keeps the old entry rather than replacing it.
 */
package ajo.neuvo.oulu.model;

public class VehicleLocation {
    public final int routeId;
    public final int vehicleId;
    public final double latitude;
    public final double longitude;
    public final long timestamp;

    public VehicleLocation(int routeId, int vehicleId, double latitude, double longitude) {
        this.routeId = routeId;
        this.vehicleId = vehicleId;
        this.latitude = latitude;
        this.longitude = longitude;
        // The timestamp is the wall-clock milliseconds at construction, not a value passed in.
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VehicleLocation that = (VehicleLocation) o;
        return vehicleId == that.vehicleId;
    }

    @Override
    public int hashCode() {
        return vehicleId;
    }

    @Override
    public String toString() {
        return "VehicleLocation{" +
                "routeId=" + routeId +
                ", vehicleId=" + vehicleId +
                ", lat=" + latitude +
                ", lon=" + longitude +
                ", timestamp=" + timestamp +
                '}';
    }
}
