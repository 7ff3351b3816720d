/*
 * Checks the one-hour timetable of stop 1, Kaupungintalo. Before each test, the default time zone
 * is moved so that local time falls in the noon hour, when buses run. The zone is restored
 * afterwards. The list length is bounded by database counts over windows built from the times
 * taken just before and after the screen opened. Each row must lie within the widest of these
 * windows, in time order. A second launch with a "route" extra must list fewer rows, all of that
 * route.
 */
package ajo.neuvo.oulu.views.timetable_hour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ajo.neuvo.oulu.MainActivity;
import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.TestApp;
import ajo.neuvo.oulu.database.TransitDatabase;
import ajo.neuvo.oulu.views.findtimetable.SelectStopTimeTableActivity;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class StopTimeTableHourTest {

    /**
     * Saved when the test instance is made, so restoreZone() can put it back.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    /** The device's zone is chosen so that its local time is past noon, while buses run. */
    @Before
    public void setZoneToMidday() {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Puts the local hour at 12 for any UTC hour: hour 3 gives 21 - 12 = +9, hour 0 gives 0 -
        // 12 = -12, hour 20 gives 4 - 12 = -8, all within -12 to +11.
        int offset = Math.floorMod(24 - utcHour, 24) - 12;
        // "%+03d" writes a sign and two digits, so +9 becomes "GMT+09:00" and -12 becomes
        // "GMT-12:00".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(deviceZone);
    }

    @Test
    public void listsComingHoursDeparturesInOrderAndOnlyTheGivenRoute() {
        MainActivity main = TestApp.start();
        TestApp.click(main, R.string.find_stop);
        SelectStopTimeTableActivity selection = TestApp.next(main, SelectStopTimeTableActivity.class);
        TestApp.choose(selection, R.id.stop_spinner, "Kaupungintalo");
        TestApp.click(selection, R.string.this_hour);
        // The screen reads the clock somewhere between before and after, so the exact hour window
        // is unknown.
        int before = TimeUtils.getCurrentSeconds();
        TestApp.click(selection, R.string.show_timetable);
        StopTimeTableHourActivity hour = TestApp.next(selection, StopTimeTableHourActivity.class);
        int after = TimeUtils.getCurrentSeconds();
        assertEquals(main.getString(R.string.timetable) + ": Kaupungintalo", hour.getActionBar().getTitle());

        ListView list = hour.findViewById(R.id.timetable_list);
        // The narrowest window, from after to before + 3600, sets the least count; the widest,
        // from before to after + 3600, sets the most.
        assertTrue(list.getCount() >= departures(main, after, before + 3600));
        assertTrue(list.getCount() <= departures(main, before, after + 3600));
        for (int i = 0; i < list.getCount(); i++) {
            int time = ((TimeTableRow) list.getItemAtPosition(i)).getTime();
            assertTrue(time >= before && time <= after + 3600);
            assertTrue(i == 0 || ((TimeTableRow) list.getItemAtPosition(i - 1)).getTime() <= time);
        }

        // A copy of the same intent, so only the added route filter differs.
        Intent oneRoute = new Intent(hour.getIntent()).putExtra("route", 2);
        ListView routeList = Robolectric.buildActivity(StopTimeTableHourActivity.class, oneRoute).setup().get()
                .findViewById(R.id.timetable_list);
        // Between zero and the full count, so other routes also serve the stop in this hour.
        assertTrue(routeList.getCount() > 0 && routeList.getCount() < list.getCount());
        for (int i = 0; i < routeList.getCount(); i++) {
            assertEquals(TransitDatabase.getRoute(2).toString(),
                    ((TimeTableRow) routeList.getItemAtPosition(i)).getName());
        }
    }

    private static long departures(MainActivity main, int from, int to) {
        SQLiteDatabase database = TestApp.database(main);
        // Counts stop times at stop 1 for today's yyyyMMdd date with arrival between from and to
        // inclusive; Calendar.getInstance() uses the zone set in setZoneToMidday().
        long count = DatabaseUtils.longForQuery(database,
                "SELECT count(*) FROM stop_times st JOIN trips t ON t.trip_id = st.trip_id"
                        + " JOIN calendar_dates c ON c.service_id = t.service_id"
                        + " WHERE st.stop_id = 1 AND c.date_str = ? AND st.arrival_time BETWEEN ? AND ?",
                new String[] {String.format("%1$tY%1$tm%1$td", Calendar.getInstance()), "" + from, "" + to});
        database.close();
        return count;
    }
}
