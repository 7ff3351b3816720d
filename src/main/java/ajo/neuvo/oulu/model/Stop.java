/*
 * Transit stop with id, name, coordinates, zone, location type, timezone and direction, plus a
 * mutable distance value that callers set. Equality and hash use only the id, while ordering uses
 * only the name, so two stops with the same name and different ids compare as 0 but are not equal.
 * Fields without a constructor parameter take fixed defaults.
 */
package ajo.neuvo.oulu.model;

public class Stop implements Comparable {

    private final int id;
    private final int type;
    private final String name;
    private final String code;
    private final double latitude;
    private final double longitude;
    private final String zoneId;
    private final String description;
    private final int locationType;
    private final String alternateName;
    private final String timezone;
    private final int directionId;
    /**
     * The only mutable field; it is 0 until setDistance is called.
     */
    private float distance;

    public Stop(final int id, final String name, final double latitude, final double longitude,
                final String zoneId, final int locationType, final String timezone) {
        // The direction defaults to -1 when it is not given.
        this(id, name, latitude, longitude, zoneId, locationType, timezone, -1);
    }

    public Stop(final int id, final String name, final double latitude, final double longitude,
                final String zoneId, final int locationType, final String timezone, int directionId) {
        this.id = id;
        // Type, code, description and alternate name get fixed defaults, since no constructor
        // takes them.
        this.type = 0;
        this.name = name;
        this.code = "";
        this.latitude = latitude;
        this.longitude = longitude;
        this.zoneId = zoneId;
        this.description = "";
        this.locationType = locationType;
        this.alternateName = "";
        this.timezone = timezone;
        this.directionId = directionId;
    }

    public int getDirectionId() {
        return directionId;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * String.compareTo is case-sensitive and orders by character code, so "Z" sorts before "a".
     */
    public int compareByName(final Stop other) {
        return name.compareTo(other.name);
    }

    @Override
    public int compareTo(Object obj2) {
        return compareByName((Stop) obj2);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Stop that = (Stop) o;

        if (id != that.id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares only the id, so equal stops share a hash.
        return id;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(final float distance) {
        this.distance = distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
