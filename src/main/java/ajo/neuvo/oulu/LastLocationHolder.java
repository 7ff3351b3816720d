/*
 * Holds one shared last known location in a static field, read through a synchronized static
 * getter.
 */
package ajo.neuvo.oulu;

import android.location.Location;

// Hacky holder for location...
public class LastLocationHolder {

    private static Location lastLocation;

    public static synchronized Location getLastLocation() {
        return lastLocation;
    }
}
