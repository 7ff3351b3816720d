/*
 * Opens the route list for the Kaupungintalo stop from the stop search screen. It checks the
 * title, that the three routes through the stop come sorted by short name, and that tapping a row
 * opens that route's map.
 */
package ajo.neuvo.oulu.views.routelist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import ajo.neuvo.oulu.MainActivity;
import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.TestApp;
import ajo.neuvo.oulu.model.Route;
import ajo.neuvo.oulu.views.findtimetable.SelectStopTimeTableActivity;
import ajo.neuvo.oulu.views.routevisualize.StopMapActivity;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteListTest {

    @Test
    public void listsRoutesThroughStopSortedAndOpensTappedOne() {
        MainActivity main = TestApp.start();
        TestApp.click(main, R.string.find_stop);
        SelectStopTimeTableActivity selection = TestApp.next(main, SelectStopTimeTableActivity.class);
        TestApp.choose(selection, R.id.stop_spinner, "Kaupungintalo");
        TestApp.click(selection, R.string.show_routes);
        RouteListActivity routes = TestApp.next(selection, RouteListActivity.class);
        // The title joins the route_list string, a colon and the stop name.
        assertEquals(main.getString(R.string.route_list) + ": Kaupungintalo", routes.getActionBar().getTitle());

        ListView list = routes.findViewById(R.id.route_list_view);
        assertEquals(3, list.getCount());
        // Short names sort as text, so "2" comes before "2A".
        String[] expected = {"1", "2", "2A"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((Route) list.getItemAtPosition(i)).getShortName());
        }
        // Row 2 is "2A", and the map intent must carry route id 3 for it.
        shadowOf(list).performItemClick(2);
        Intent map = shadowOf(routes).getNextStartedActivity();
        assertEquals(StopMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(3, map.getIntExtra("route", 0));
    }
}
