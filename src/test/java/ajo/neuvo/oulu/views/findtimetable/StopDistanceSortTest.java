/*
 * Checks that the stop spinner sorts by distance from the device's location, and that it falls
 * back to name order when GPS is off. Each row is read as the stop name and the distance label
 * joined by a space. metres strips every non-digit from such a row so distances can be compared.
 */
package ajo.neuvo.oulu.views.findtimetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ajo.neuvo.oulu.MainActivity;
import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.TestApp;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StopDistanceSortTest {

    @Test
    public void locationSortsStopsByDistance() {
        MainActivity main = TestApp.start();
        // A last known GPS fix is set before the screen opens so the first sort can use it.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(65.0290);
        fix.setLongitude(25.4350);
        shadowOf(main.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Spinner stops = open(main).findViewById(R.id.stop_spinner);

        // The expected label is the distance truncated to whole metres with "m" appended, for
        // example 12.7 m shows as "12m".
        Location rantakallio = new Location("");
        rantakallio.setLatitude(65.0288);
        rantakallio.setLongitude(25.4352);
        assertEquals("Rantakallio " + (int) fix.distanceTo(rantakallio) + "m", row(stops, 0));
        // Distances must not decrease over the eleven rows, though equal neighbours are allowed.
        for (int i = 1; i < 11; i++) {
            assertTrue(metres(stops, i - 1) <= metres(stops, i));
        }

        // The device moves after the first redraw: the row the spinner shows still follows.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(65.0270);
        moved.setLongitude(25.4350);
        shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(moved);
        // Six seconds of looper time after the new fix let the shown row catch up.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        // The spinner's selected view, not a freshly built row, must show the distance from the
        // moved position.
        assertEquals("Rantakallio " + (int) moved.distanceTo(rantakallio) + "m",
                text(stops.getSelectedView()));
    }

    @Test
    public void noProviderFallsBackToNameSort() {
        MainActivity main = TestApp.start();
        shadowOf(main.getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        SelectStopTimeTableActivity select = open(main);

        // With GPS disabled, name sort is ticked and the distance option is disabled.
        assertTrue(((RadioButton) select.findViewById(R.id.sort_name)).isChecked());
        assertFalse(select.findViewById(R.id.sort_distance).isEnabled());
        Spinner stops = select.findViewById(R.id.stop_spinner);
        // Rows show no distance, so each row text ends with the joining space. The first and last
        // of the eleven rows are Haapalehto and Tervaporras.
        assertEquals("Haapalehto ", row(stops, 0));
        assertEquals("Tervaporras ", row(stops, 10));
    }

    private static SelectStopTimeTableActivity open(MainActivity main) {
        TestApp.click(main, R.string.find_stop);
        return TestApp.next(main, SelectStopTimeTableActivity.class);
    }

    /** The row's stop name and distance as shown. */
    private static String row(Spinner spinner, int position) {
        return text(spinner.getAdapter().getDropDownView(position, null, spinner));
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.stop_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.distance)).getText();
    }

    private static int metres(Spinner spinner, int position) {
        // All digits in the row are joined, so "Rantakallio 12m" gives 12; this only holds while
        // stop names contain no digits.
        return Integer.parseInt(row(spinner, position).replaceAll("\\D", ""));
    }
}
