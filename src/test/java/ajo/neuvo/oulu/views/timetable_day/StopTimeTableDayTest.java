/*
 * Checks the day timetable of stop 9, Kivikkokatu, on a Wednesday under Robolectric. A Saturday
 * service is added to that day in the database before the count is taken, so the list must cover
 * both services. The list must hold exactly as many rows as the database has departures there, in
 * time order. Each row must show its route and time, and a tap must open that row's route. The map
 * button must receive the stop id.
 */
package ajo.neuvo.oulu.views.timetable_day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ajo.neuvo.oulu.MainActivity;
import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.TestApp;
import ajo.neuvo.oulu.database.TransitDatabase;
import ajo.neuvo.oulu.views.findtimetable.SelectStopTimeTableActivity;
import ajo.neuvo.oulu.views.timetable_hour.TimeTableRow;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StopTimeTableDayTest {

    @Test
    public void listsRunningServicesOnceInTimeOrderAndTapOpensRowsRoute() {
        MainActivity main = TestApp.start();
        SQLiteDatabase database = TestApp.database(main);
        // On this Wednesday the Saturday service runs too, as an added exception.
        database.execSQL("INSERT INTO calendar_dates (service_id, date_str, exception_type) VALUES (?, ?, ?)",
                new Object[] {"LA", "20261216", 1});
        // Counts every stop time at stop 9 of trips whose service has a calendar_dates row for the
        // day, the added Saturday one included.
        long departures = DatabaseUtils.longForQuery(database,
                "SELECT count(*) FROM stop_times st JOIN trips t ON t.trip_id = st.trip_id"
                        + " JOIN calendar_dates c ON c.service_id = t.service_id"
                        + " WHERE st.stop_id = 9 AND c.date_str = ?", new String[] {"20261216"});
        // Closed before the screens are driven, after the count is taken.
        database.close();

        TestApp.click(main, R.string.find_stop);
        SelectStopTimeTableActivity selection = TestApp.pickDate(
                TestApp.next(main, SelectStopTimeTableActivity.class), 2026, Calendar.DECEMBER, 16);
        TestApp.choose(selection, R.id.stop_spinner, "Kivikkokatu");
        TestApp.click(selection, R.string.show_timetable);
        StopTimeTableDayActivity day = TestApp.next(selection, StopTimeTableDayActivity.class);
        assertEquals(main.getString(R.string.timetable) + ": Kivikkokatu", day.getActionBar().getTitle());
        ListView list = day.findViewById(R.id.timetable_list);
        // Equal counts show each departure listed exactly once.
        assertEquals(departures, list.getCount());

        for (int i = 0; i < list.getCount(); i++) {
            TimeTableRow row = (TimeTableRow) list.getItemAtPosition(i);
            // Non-decreasing, so departures at the same second are allowed.
            assertTrue(i == 0 || ((TimeTableRow) list.getItemAtPosition(i - 1)).getTime() <= row.getTime());
            View view = list.getAdapter().getView(i, null, list);
            // In this list the stop_name view shows the route, not the stop.
            assertEquals(TransitDatabase.getRoute(row.getRouteId()).toString(),
                    ((TextView) view.findViewById(R.id.stop_name)).getText().toString());
            // Times are seconds: 45900 gives 45900/3600 = 12 and 765 % 60 = 45, shown as "12:45".
            assertEquals(String.format("%02d:%02d", row.getTime() / 3600, row.getTime() / 60 % 60),
                    ((TextView) view.findViewById(R.id.absolute_time)).getText().toString());
            list.performItemClick(view, i, i);
            // The tap must start a screen whose "route" extra is the row's route; 0 is returned
            // when the extra is missing.
            assertEquals(row.getRouteId(), shadowOf(day).getNextStartedActivity().getIntExtra("route", 0));
        }

        TestApp.click(day, R.string.show_on_map);
        Intent map = shadowOf(day).getNextStartedActivity();
        // Kivikkokatu is stop 9, the same stop counted above.
        assertEquals(9, map.getIntExtra("stop", 0));
    }
}
