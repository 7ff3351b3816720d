package ajo.neuvo.oulu.model;

/**
 * Immutable: every field is final and is set once in the constructor.
 */
public class GeoPoint {

    private final String name;
    private final double latitude;
    private final double longitude;
    private final int zoneId;
    private final double distance;

    public GeoPoint(final String name, final double latitude, final double longitude,
                    final int zoneId, final double distance) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.zoneId = zoneId;
        this.distance = distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
