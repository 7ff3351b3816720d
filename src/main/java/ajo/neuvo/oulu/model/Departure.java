package ajo.neuvo.oulu.model;

public class Departure {

    private final int id;
    private final long departureTime;
    private final int stopId;
    private final int routeId;
    private final int directionId;
    private final int tripId;
    private final String headsign;

    private int cachedHashCode = -1;

    public Departure(final int id,
                     final long departureTime,
                     final int stopId,
                     final int routeId,
                     final int directionId,
                     final int tripId) {
        this.id = id;
        this.departureTime = departureTime;
        this.stopId = stopId;
        this.routeId = routeId;
        this.directionId = directionId;
        this.tripId = tripId;
        this.headsign = "";
    }

    /**
     * The id is left out of equality. Departures from different rows with the same stop, route,
     * direction, trip and time are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Departure that = (Departure) o;

        if (stopId != that.stopId) return false;
        if (routeId != that.routeId) return false;
        if (directionId != that.directionId) return false;
        if (tripId != that.tripId) return false;
        if (departureTime != that.departureTime) return false;
        if (headsign != null ? !headsign.equals(that.headsign) : that.headsign != null)
            return false;

        return true;
    }

    /**
     * Covers exactly the fields that equals compares, so equal departures always hash alike.
     */
    @Override
    public int hashCode() {
        // Folds the 64-bit time into 32 bits by XOR of its halves: 0x100000002 gives 1 ^ 2 = 3.
        int result = (int) (departureTime ^ (departureTime >>> 32));
        result = 31 * result + directionId;
        result = 31 * result + stopId;
        result = 31 * result + routeId;
        result = 31 * result + tripId;
        result = 31 * result + (headsign != null ? headsign.hashCode() : 0);
        return result;
    }

    public int getId() {
        return id;
    }

    public long getDepartureTime() {
        return departureTime;
    }

    public int getStopId() {
        return stopId;
    }

    public int getDirectionId() {
        return directionId;
    }
}
