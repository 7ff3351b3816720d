/*
 * Drives the route timetable search screen. A search string and a favourites check box narrow the
 * route spinner, and the timetable, map and date buttons start activities whose intent extras the
 * tests check. The static started helper pops the next started intent and checks its target class;
 * the stop screen test reuses it. With no route left in the spinner, only the date button starts
 * anything.
 */
package ajo.neuvo.oulu.views.findtimetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ajo.neuvo.oulu.MainActivity;
import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.TestApp;
import ajo.neuvo.oulu.model.Route;
import ajo.neuvo.oulu.views.routevisualize.StopMapActivity;
import ajo.neuvo.oulu.views.timetable_day.RouteTimeTableDayActivity;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SelectRouteTimeTableTest {

    @Test
    public void searchNarrowsRoutesAndButtonsOpenChosenRoute() {
        MainActivity main = TestApp.start();
        TestApp.click(main, R.string.find_route);
        SelectRouteTimeTableActivity selection = TestApp.next(main, SelectRouteTimeTableActivity.class);
        Spinner spinner = selection.findViewById(R.id.route_spinner);
        // All four routes show before any filter.
        assertEquals(4, spinner.getCount());
        ((EditText) selection.findViewById(R.id.route_search_string)).setText("2");
        // "2" leaves two of the four routes, and the spinner is polled until that count appears.
        TestApp.waitFor(() -> spinner.getCount() == 2);
        // Selects "2A" by its label and keeps the Route object so its id can be compared with the
        // intents.
        Route route = (Route) TestApp.choose(selection, R.id.route_spinner, "2A");

        // Taken before the clicks, since the timetable and the picker must both carry today's date
        // fields.
        Calendar today = Calendar.getInstance();
        TestApp.click(selection, R.string.show_timetable);
        // Each click's intent is taken at once, so the next one examined belongs to the next
        // button.
        Intent timetable = started(selection, RouteTimeTableDayActivity.class);
        assertEquals(route.getId(), timetable.getIntExtra("route", 0));
        assertEquals(today.get(Calendar.DAY_OF_MONTH), timetable.getIntExtra("day", 0));
        TestApp.click(selection, R.string.show_on_map);
        assertEquals(route.getId(), started(selection, StopMapActivity.class).getIntExtra("route", 0));
        TestApp.click(selection, R.string.change_date);
        Intent picker = started(selection, DatePickerActivity.class);
        // From this screen the picker receives "route" as true, along with today's month.
        assertTrue(picker.getBooleanExtra("route", false));
        assertEquals(today.get(Calendar.MONTH), picker.getIntExtra("month", -1));

        // A search that matches no route opens nothing but the date picker.
        ((EditText) selection.findViewById(R.id.route_search_string)).setText("99");
        // "99" matches none of the four routes, so the spinner empties.
        TestApp.waitFor(() -> spinner.getCount() == 0);
        TestApp.click(selection, R.string.show_timetable);
        TestApp.click(selection, R.string.show_on_map);
        // Neither click started an activity, so no started intent is queued.
        assertNull(shadowOf(selection).getNextStartedActivity());
        TestApp.click(selection, R.string.change_date);
        started(selection, DatePickerActivity.class);
    }

    @Test
    public void favouritesBoxLimitsRoutesToFavourites() {
        MainActivity main = TestApp.start();
        TestApp.click(main, R.string.find_route);
        SelectRouteTimeTableActivity selection = TestApp.next(main, SelectRouteTimeTableActivity.class);
        selection.findViewById(R.id.route_favourites).performClick();
        // With no favourites stored, ticking the box gives a toast and leaves all four routes.
        assertEquals(main.getString(R.string.no_favourites), ShadowToast.getTextOfLatestToast());
        assertEquals(4, ((Spinner) selection.findViewById(R.id.route_spinner)).getCount());

        // Route id 4 becomes the only favourite, and a fresh screen is opened so it reads the new
        // value.
        main.getSharedPreferences("ajo.neuvo", 0).edit().putString("favourite_routes", "[4]").commit();
        TestApp.click(main, R.string.find_route);
        SelectRouteTimeTableActivity withFavourites = TestApp.next(main, SelectRouteTimeTableActivity.class);
        Spinner spinner = withFavourites.findViewById(R.id.route_spinner);
        CheckBox box = withFavourites.findViewById(R.id.route_favourites);
        // The box starts unticked, so every route shows until it is clicked.
        assertEquals(4, spinner.getCount());
        box.performClick();
        // Ticked, only route 4, short name "10", remains; unticking restores all four.
        assertEquals(1, spinner.getCount());
        assertEquals("10", ((Route) spinner.getItemAtPosition(0)).getShortName());
        box.performClick();
        assertEquals(4, spinner.getCount());
    }

    /**
     * getNextStartedActivity returns null when nothing was started, so the getComponent call then
     * fails the test with a NullPointerException.
     */
    static Intent started(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
