/*
 * Checks the day timetable of a route under Robolectric. For a Wednesday with service, it expects
 * one block of rows per direction. The first row must hold one time cell per direction-0 trip
 * counted in the database, in rising order. For a Sunday without service, it expects a single row
 * with the no-trip message.
 */
package ajo.neuvo.oulu.views.timetable_day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ajo.neuvo.oulu.MainActivity;
import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.TestApp;
import ajo.neuvo.oulu.database.TransitDatabase;
import ajo.neuvo.oulu.views.findtimetable.SelectRouteTimeTableActivity;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RouteTimeTableDayTest {

    @Test
    public void showsTablePerDirectionOnServiceDayAndMessageOnDayWithout() {
        MainActivity main = TestApp.start();
        TestApp.click(main, R.string.find_route);
        SelectRouteTimeTableActivity wednesday = TestApp.pickDate(
                TestApp.next(main, SelectRouteTimeTableActivity.class), 2026, Calendar.DECEMBER, 16);
        TestApp.choose(wednesday, R.id.route_spinner, "10:");
        RouteTimeTableDayActivity day = open(wednesday);
        // The title shows the route with id 4, which is the one whose spinner entry starts with
        // "10:".
        assertEquals(main.getString(R.string.timetable) + ": " + TransitDatabase.getRoute(4),
                day.getActionBar().getTitle());
        TableLayout table = day.findViewById(R.id.time_table);
        // Eight rows, four per direction; rows 0 and 4 begin with the direction names.
        assertEquals(8, table.getChildCount());
        TableRow first = (TableRow) table.getChildAt(0);
        assertEquals("Hietarinne", cell(first, 0));
        assertEquals("Haapalehto", cell((TableRow) table.getChildAt(4), 0));
        SQLiteDatabase database = TestApp.database(main);
        // Counts the route's direction-0 trips whose service has a calendar_dates entry for that
        // day; the first row has that many cells after its name cell.
        long trips = DatabaseUtils.longForQuery(database,
                "SELECT count(*) FROM trips t JOIN calendar_dates c ON c.service_id = t.service_id"
                        + " WHERE t.route_id = 4 AND t.direction_id = 0 AND c.date_str = ?",
                new String[] {"20261216"});
        database.close();
        assertEquals(trips, first.getChildCount() - 1);
        // Starts at 2 so that each time cell is compared with the one before, skipping the name in
        // column 0; strict order also means no two trips share a time.
        for (int i = 2; i < first.getChildCount(); i++) {
            assertTrue(cell(first, i - 1).compareTo(cell(first, i)) < 0);
        }

        // The same selection screen is reused, only the date changing.
        SelectRouteTimeTableActivity sunday = TestApp.pickDate(wednesday, 2026, Calendar.DECEMBER, 20);
        TestApp.choose(sunday, R.id.route_spinner, "10:");
        TableLayout none = open(sunday).findViewById(R.id.time_table);
        assertEquals(1, none.getChildCount());
        assertEquals(main.getString(R.string.no_trip_for_day), cell((TableRow) none.getChildAt(0), 0));
    }

    private static RouteTimeTableDayActivity open(SelectRouteTimeTableActivity selection) {
        TestApp.click(selection, R.string.show_timetable);
        RouteTimeTableDayActivity day = TestApp.next(selection, RouteTimeTableDayActivity.class);
        // The table is read only after the progress dialog has closed.
        TestApp.waitFor(() -> !day.progressDialog.isShowing());
        return day;
    }

    private static String cell(TableRow row, int column) {
        return ((TextView) row.getChildAt(column)).getText().toString();
    }
}
