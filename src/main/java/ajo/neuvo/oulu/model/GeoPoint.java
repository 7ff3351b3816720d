/*
 * Immutable point on a shape, holding latitude, longitude, its sequence number and a distance
 * value; only the coordinates have getters.
 */
package ajo.neuvo.oulu.model;

public class GeoPoint {

    private final String shapeId;
    private final double latitude;
    private final double longitude;
    private final int sequence;
    private final double distance;

    public GeoPoint(final String shapeId, final double latitude, final double longitude,
                    final int sequence, final double distance) {
        this.shapeId = shapeId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.sequence = sequence;
        this.distance = distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
