/*
 * Immutable record of one trip's arrival and departure at a stop, with its place in the stop
 * sequence. Equality and hashing use the same fields, so equal departures always hash alike and
 * can be deduplicated in hash-based collections.
 */
package ajo.neuvo.oulu.model;

public class Departure {

    private final int routeId;
    private final long tripId;
    private final int arrivalTime;
    private final int departureTime;
    private final int stopId;
    private final int stopSequence;
    private final String headsign;

    private int cachedHashCode = -1;

    public Departure(final int routeId,
                     final long tripId,
                     final int arrivalTime,
                     final int departureTime,
                     final int stopId,
                     final int stopSequence) {
        this.routeId = routeId;
        this.tripId = tripId;
        this.arrivalTime = arrivalTime;
        this.departureTime = departureTime;
        this.stopId = stopId;
        this.stopSequence = stopSequence;
        // This constructor always sets an empty headsign, so for instances built here the headsign
        // checks in equals and hashCode always match.
        this.headsign = "";
    }

    /**
     * The route id is left out of equality. Departures from different rows with the same trip,
     * stop, stop sequence and times are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Departure that = (Departure) o;

        if (arrivalTime != that.arrivalTime) return false;
        if (departureTime != that.departureTime) return false;
        if (stopId != that.stopId) return false;
        if (stopSequence != that.stopSequence) return false;
        if (tripId != that.tripId) return false;
        // Null-safe comparison: two null headsigns match, and a null and a non-null one do not.
        if (headsign != null ? !headsign.equals(that.headsign) : that.headsign != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit trip id into 32 bits by XOR of its halves: 0x100000002 gives 1 ^ 2 = 3.
        int result = (int) (tripId ^ (tripId >>> 32));
        // Each step multiplies the running value by 31 before adding the next field, so field
        // order changes the result; for trip id 3 and stop id 5 this step gives 3 * 31 + 5 = 98.
        result = 31 * result + stopId;
        result = 31 * result + arrivalTime;
        result = 31 * result + departureTime;
        result = 31 * result + stopSequence;
        result = 31 * result + (headsign != null ? headsign.hashCode() : 0);
        return result;
    }

    public int getRouteId() {
        return routeId;
    }

    public long getTripId() {
        return tripId;
    }

    public int getArrivalTime() {
        return arrivalTime;
    }

    public int getStopId() {
        return stopId;
    }
}
