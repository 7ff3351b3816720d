/*
 * Walks the stop timetable search screen with stops 1 and 9 stored as favourites. The favourites
 * and all-stops buttons and the search string narrow the stop spinner, then each button must start
 * its activity with the chosen stop's id. The test also counts redraws of the list that the
 * favourites filter replaces, and it ends with the empty-spinner case.
 */
package ajo.neuvo.oulu.views.findtimetable;

import static ajo.neuvo.oulu.views.findtimetable.SelectRouteTimeTableTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import ajo.neuvo.oulu.MainActivity;
import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.TestApp;
import ajo.neuvo.oulu.model.Stop;
import ajo.neuvo.oulu.views.routelist.RouteListActivity;
import ajo.neuvo.oulu.views.routevisualize.StopMapActivity;
import ajo.neuvo.oulu.views.timetable_day.StopTimeTableDayActivity;
import ajo.neuvo.oulu.views.timetable_hour.StopTimeTableHourActivity;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SelectStopTimeTableTest {

    @Test
    public void searchAndFavouritesNarrowStopsAndButtonsOpenChosenStop() {
        MainActivity main = TestApp.start();
        // Stored before the screen opens so that the screen sees the two favourite ids.
        main.getSharedPreferences("ajo.neuvo", 0).edit().putString("favourite_stops", "[1, 9]").commit();
        TestApp.click(main, R.string.find_stop);
        SelectStopTimeTableActivity selection = TestApp.next(main, SelectStopTimeTableActivity.class);
        Spinner spinner = selection.findViewById(R.id.stop_spinner);
        assertEquals(11, spinner.getCount());
        // The replaced list is no longer redrawn.
        int[] redraws = TestApp.redraws(spinner.getAdapter());
        TestApp.click(selection, R.string.favourites);
        assertEquals(2, spinner.getCount());
        // Three seconds of main-looper time let timed main-thread work run before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(0, redraws[0]);
        EditText search = selection.findViewById(R.id.search_string);
        // Under favourites, "Kivi" leaves one stop, and switching to all stops still leaves one,
        // so the search string survives the switch.
        search.setText("Kivi");
        TestApp.waitFor(() -> spinner.getCount() == 1);
        TestApp.click(selection, R.string.all_stops);
        TestApp.waitFor(() -> spinner.getCount() == 1);
        assertEquals("Kivikkokatu", spinner.getItemAtPosition(0).toString());
        search.setText("");
        // Clearing the search with all stops on restores the eleven.
        TestApp.waitFor(() -> spinner.getCount() == 11);

        Stop stop = (Stop) TestApp.choose(selection, R.id.stop_spinner, "Kaupungintalo");
        TestApp.click(selection, R.string.show_timetable);
        Intent day = started(selection, StopTimeTableDayActivity.class);
        assertEquals(stop.getId(), day.getIntExtra("stop", 0));
        // The day timetable receives the current year among its date extras.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), day.getIntExtra("year", 0));
        // After this_hour, the same show_timetable button must open the hour view instead of the
        // day view.
        TestApp.click(selection, R.string.this_hour);
        TestApp.click(selection, R.string.show_timetable);
        assertEquals(stop.getId(), started(selection, StopTimeTableHourActivity.class).getIntExtra("stop", 0));
        TestApp.click(selection, R.string.show_routes);
        assertEquals(stop.getId(), started(selection, RouteListActivity.class).getIntExtra("stop", 0));
        TestApp.click(selection, R.string.show_on_map);
        assertEquals(stop.getId(), started(selection, StopMapActivity.class).getIntExtra("stop", 0));

        // A search that matches no stop opens nothing but the date picker.
        search.setText("Zz");
        // "Zz" matches no stop, so the spinner empties.
        TestApp.waitFor(() -> spinner.getCount() == 0);
        TestApp.click(selection, R.string.show_timetable);
        TestApp.click(selection, R.string.show_routes);
        TestApp.click(selection, R.string.show_on_map);
        // None of the three buttons started an activity.
        assertNull(shadowOf(selection).getNextStartedActivity());
        TestApp.click(selection, R.string.change_date);
        started(selection, DatePickerActivity.class);
    }
}
