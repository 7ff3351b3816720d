/*
 * Drives the app under Robolectric to check the screen that lists the nearest stops of routes
 * going to a chosen target stop. The first test sets a GPS fix and picks the target through the
 * stop selection screen. It then launches the recorded intent itself and compares the rows with
 * times that next() reads straight from TransitDatabase. Next it sends a new fix and checks that
 * the list gets a new adapter and the old one stays idle. Last it switches the providers off
 * between pause and resume. The second test sets no fix and expects a toast instead of a new
 * screen.
 */
package ajo.neuvo.oulu.views.stopdestination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import ajo.neuvo.oulu.MainActivity;
import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.TestApp;
import ajo.neuvo.oulu.database.TransitDatabase;
import ajo.neuvo.oulu.model.Departure;
import ajo.neuvo.oulu.views.findtimetable.SelectStopTimeTableActivity;
import ajo.neuvo.oulu.views.timetable_hour.TimeUtils;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StopDestinationTest {

    @Test
    public void listsNearestStopsOfRoutesToTargetUntilLocationLost() {
        MainActivity main = TestApp.start();
        // The shadow of the location service lets the test set last-known fixes, push new ones and
        // switch providers off.
        ShadowLocationManager gps = shadowOf(main.getSystemService(LocationManager.class));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(65.0160);
        fix.setLongitude(25.4840);
        // Set before the target is chosen; without a last-known fix the show click opens nothing,
        // as the second test checks.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        SelectStopTimeTableActivity select = chooseTarget(main);
        // Departures come and go at whole minutes; keep clear of the turn of one.
        TestApp.waitFor(() -> Calendar.getInstance().get(Calendar.SECOND) < 55);
        TestApp.click(select, R.string.show_timetable);
        // Robolectric records the intent instead of starting the screen, so its target class can
        // be checked before it is built.
        Intent intent = shadowOf(select).getNextStartedActivity();
        assertEquals(StopDestinationActivity.class.getName(), intent.getComponent().getClassName());
        // Built here, not by TestApp.next, to leave and resume it below.
        ActivityController<StopDestinationActivity> screen =
                Robolectric.buildActivity(StopDestinationActivity.class, intent).setup();
        TestApp.idle();

        ListView list = screen.get().findViewById(R.id.closest_list);
        // Two rows per route, each ending in next()'s time for that stop and route: stop 9 on
        // route 4, then stop 1 on route 1; rows() keeps only the route text before the colon.
        assertEquals(Arrays.asList("10 Kivikkokatu(0) " + next(9, 4), "10 Kivikkokatu(1) " + next(9, 4),
                "1 Kaupungintalo(0) " + next(1, 1), "1 Kaupungintalo(1) " + next(1, 1)), rows(list));

        // Each fix rebuilds the list; the replaced rows are no longer redrawn.
        ListAdapter replaced = list.getAdapter();
        // A counter array read after the new fix; it must still be zero once the replaced adapter
        // has had time to redraw.
        int[] redraws = TestApp.redraws(replaced);
        gps.simulateLocation(fix);
        TestApp.idle();
        assertNotSame(replaced, list.getAdapter());
        // Advances the main looper three seconds so that any delayed redraw of the replaced
        // adapter would already have run.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(0, redraws[0]);

        // Paused first, so the screen resumes with both providers already off.
        screen.pause();
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        gps.setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
        screen.resume();
        TestApp.idle();
        assertEquals(screen.get().getString(R.string.no_location), ShadowToast.getTextOfLatestToast());
        // The four rows from before the loss are kept; only the toast reports it.
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void noLocationOpensNothing() {
        MainActivity main = TestApp.start();
        SelectStopTimeTableActivity select = chooseTarget(main);
        TestApp.click(select, R.string.show_timetable);

        // No last-known fix was set in this test, so the click shows this toast.
        assertEquals(select.getString(R.string.no_location_change_source),
                ShadowToast.getTextOfLatestToast());
        // Null means the click started no activity.
        assertNull(shadowOf(select).getNextStartedActivity());
    }

    /** Opens the stop selection, finds Haapalehto and ticks To this stop. */
    private static SelectStopTimeTableActivity chooseTarget(MainActivity main) {
        TestApp.click(main, R.string.find_stop);
        SelectStopTimeTableActivity select = TestApp.next(main, SelectStopTimeTableActivity.class);
        ((EditText) select.findViewById(R.id.search_string)).setText("Haapa");
        // Waits until the search has narrowed the spinner to one stop, so the tick below applies
        // to that stop.
        TestApp.waitFor(() -> ((Spinner) select.findViewById(R.id.stop_spinner)).getAdapter().getCount() == 1);
        TestApp.click(select, R.string.target_stop);
        return select;
    }

    /** The route's first arrival at the stop from five minutes ago to 55 minutes ahead. */
    private static String next(int stopId, int routeId) {
        Calendar today = Calendar.getInstance();
        // The window below is built from this value: with now at 36000 it spans 35700 to 39300,
        // five minutes back and 55 ahead.
        int now = TimeUtils.getCurrentSeconds();
        // Stays Integer.MAX_VALUE when the route has no arrival in the window, and then "--:--" is
        // returned.
        int first = Integer.MAX_VALUE;
        for (Object o : TransitDatabase.getStopTimesAtStop(stopId, today.get(Calendar.YEAR),
                today.get(Calendar.MONTH), today.get(Calendar.DATE), now - 300, now + 3300)) {
            // The query returns the stop times of every route at the stop, so the other routes are
            // skipped.
            if (((Departure) o).getRouteId() == routeId) {
                first = Math.min(first, ((Departure) o).getArrivalTime());
            }
        }
        return first == Integer.MAX_VALUE ? "--:--" : TimeUtils.formatTime(first);
    }

    /** Each row's route number, stop and departure time as shown. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convert view makes the adapter build a fresh row for each position.
            View row = list.getAdapter().getView(i, null, list);
            // Only the route text before the first colon is kept, so "10: ..." gives "10".
            rows.add(text(row, R.id.route_name).split(":")[0] + " " + text(row, R.id.stop_name) + " "
                    + text(row, R.id.absolute_time));
        }
        return rows;
    }

    private static String text(View row, int id) {
        // Throws if the row has no TextView with this id.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
