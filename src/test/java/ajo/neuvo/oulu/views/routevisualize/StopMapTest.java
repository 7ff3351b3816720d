/*
 * Checks the stop map in three ways. The first test covers the camera centring on a chosen stop
 * and a route choice that draws lines and hides stops off the route; the second covers the camera
 * centring on the last known location or a fixed point; the third covers info-window taps that
 * open the hour timetable and marker taps that toggle favourite stops opened from the edit screen.
 * The start helper points live vehicles at 127.0.0.1. The map is reached through the MapFragment,
 * markers are found by title, and icons are compared by drawable resource id.
 */
package ajo.neuvo.oulu.views.routevisualize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ajo.neuvo.oulu.MainActivity;
import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.TestApp;
import ajo.neuvo.oulu.model.Stop;
import ajo.neuvo.oulu.views.favouritestops.FavouriteStopsActivity;
import ajo.neuvo.oulu.views.favouritestops.ModifyFavouriteStopsActivity;
import ajo.neuvo.oulu.views.findtimetable.SelectStopTimeTableActivity;
import ajo.neuvo.oulu.views.timetable_hour.StopTimeTableHourActivity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class StopMapTest {

    @Test
    public void stopButtonCentresStopAndSpinnerPicksRoute() {
        MainActivity main = start();
        TestApp.click(main, R.string.find_stop);
        SelectStopTimeTableActivity select = TestApp.next(main, SelectStopTimeTableActivity.class);
        // Whichever stop the spinner selects first is the one the map must centre on.
        Stop stop = (Stop) ((Spinner) select.findViewById(R.id.stop_spinner)).getSelectedItem();
        TestApp.click(select, R.string.show_on_map);
        StopMapActivity activity = TestApp.next(select, StopMapActivity.class);
        GoogleMap map = mapOf(activity);

        // One marker per stop, eleven here.
        assertEquals(11, map.getMarkers().size());
        assertCamera(map, stop.getLatitude(), stop.getLongitude());

        Spinner routes = activity.findViewById(R.id.route_spinner);
        // Spinner position 6 picks a route whose visible stops must be exactly the four listed,
        // each lying on the red line.
        routes.setSelection(6);
        // The route's two lines, red and blue, however often the spinner reports the choice.
        TestApp.waitFor(() -> map.getPolylines().stream().map(Polyline::getColor)
                .collect(Collectors.toSet()).equals(Set.of(0xffff0000, 0xff0000ff)));
        assertEquals(Set.of("Hietarinne", "Kivikkokatu", "Lepolanaukio", "Haapalehto"), visible(map));
        // Every visible marker must equal a point of the red line exactly; hidden markers are
        // skipped.
        Polyline red = map.getPolylines().stream().filter(l -> l.getColor() == 0xffff0000).findFirst().get();
        for (Marker stopMarker : map.getMarkers()) {
            LatLng at = stopMarker.getPosition();
            assertTrue(!stopMarker.isVisible() || red.getPoints().stream()
                    .anyMatch(p -> p.latitude == at.latitude && p.longitude == at.longitude));
        }

        // Position 1 clears all lines and hides every stop, while position 2 shows all eleven
        // again.
        routes.setSelection(1);
        TestApp.idle();
        assertEquals(0, map.getPolylines().size());
        assertEquals(0, visible(map).size());
        routes.setSelection(2);
        TestApp.idle();
        assertEquals(11, visible(map).size());

        // Tervaporras's info window opens the hour timetable for stop id 2 on today's date, with
        // the "route" extra at Integer.MIN_VALUE here.
        map.clickInfoWindow(marker(map, "Tervaporras"));
        Intent hour = shadowOf(activity).getNextStartedActivity();
        Calendar today = Calendar.getInstance();
        assertEquals(StopTimeTableHourActivity.class.getName(), hour.getComponent().getClassName());
        // Comparing two lists reports all five extras together if any of them differs.
        assertEquals(Arrays.asList(2, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DATE), Integer.MIN_VALUE), Arrays.asList(hour.getIntExtra("stop", 0),
                hour.getIntExtra("year", 0), hour.getIntExtra("month", 0), hour.getIntExtra("day", 0),
                hour.getIntExtra("route", 0)));
    }

    @Test
    public void mapWithoutStopCentresLastLocationElseCityHall() {
        MainActivity main = start();
        ShadowLocationManager device = shadowOf(main.getSystemService(LocationManager.class));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(65.02);
        fix.setLongitude(25.47);
        // A last known fix is set, so a map opened without a stop must centre on it.
        device.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        TestApp.click(main, R.string.show_map);
        assertCamera(mapOf(TestApp.next(main, StopMapActivity.class)), 65.02, 25.47);

        // With the fix cleared, the camera must fall back to 65.0124, 25.4716.
        device.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        TestApp.click(main, R.string.show_map);
        assertCamera(mapOf(TestApp.next(main, StopMapActivity.class)), 65.0124, 25.4716);
    }

    @Test
    public void favouritesMapTogglesTappedStops() {
        MainActivity main = start();
        TestApp.click(main, R.string.favourite_stops);
        FavouriteStopsActivity favourites = TestApp.next(main, FavouriteStopsActivity.class);
        TestApp.click(favourites, R.string.modify_favourites);
        // Built through a controller so the edit screen can be paused while the map is open and
        // resumed afterwards.
        ActivityController<ModifyFavouriteStopsActivity> modifying = Robolectric.buildActivity(
                ModifyFavouriteStopsActivity.class, shadowOf(favourites).getNextStartedActivity()).setup();
        ModifyFavouriteStopsActivity modify = modifying.get();
        ListView rows = modify.findViewById(R.id.favourites_list);
        // Kaupungintalo is checked in the list before the map opens, and it has not been saved at
        // that point.
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemAtPosition(i).toString().equals("Kaupungintalo")) {
                shadowOf(rows).performItemClick(i);
            }
        }
        TestApp.click(modify, R.string.use_map);
        // Paused by hand to stand for leaving the edit screen for the map.
        modifying.pause();
        StopMapActivity activity = TestApp.next(modify, StopMapActivity.class);
        GoogleMap map = mapOf(activity);

        String stop = "Tervaporras";
        map.clickMarker(marker(map, stop));
        // The toast text is the added_favourite string followed directly by the stop name.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.added_favourite) + stop));
        map.clickMarker(marker(map, "Rantakallio"));
        // After two taps the saved list holds 1 (Kaupungintalo, checked before the map opened), 2
        // (Tervaporras) and 5.
        assertEquals("[1, 2, 5]", saved(main));
        assertEquals(R.drawable.stop32x20_fav, icon(map, stop));

        // A second tap on the same marker removes it, drops 2 from the saved list and restores the
        // plain icon.
        map.clickMarker(marker(map, stop));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.removed_favourite) + stop));
        assertEquals("[1, 5]", saved(main));
        assertEquals(R.drawable.stop32x20, icon(map, stop));

        // Back in the list, the check made before the map and the map's changes both show.
        modifying.resume();
        // Checked rows are collected by name, so their order does not matter.
        Set<String> checked = new HashSet<>();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.isItemChecked(i)) {
                checked.add(rows.getItemAtPosition(i).toString());
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("Kaupungintalo", "Rantakallio")), checked);

        // A freshly opened map reads the saved set: Rantakallio starred, Tervaporras plain.
        TestApp.click(modify, R.string.use_map);
        GoogleMap reopened = mapOf(TestApp.next(modify, StopMapActivity.class));
        assertEquals(R.drawable.stop32x20_fav, icon(reopened, "Rantakallio"));
        assertEquals(R.drawable.stop32x20, icon(reopened, stop));
    }

    /** Live vehicles from loopback: the map reaches no network. */
    private static MainActivity start() {
        MainActivity main = TestApp.start();
        main.getSharedPreferences("ajo.neuvo", 0).edit().putString("position_server", "127.0.0.1").commit();
        return main;
    }

    private static String saved(Activity activity) {
        // A null default makes a missing key give null rather than an empty string.
        return activity.getSharedPreferences("ajo.neuvo", 0).getString("favourite_stops", null);
    }

    private static GoogleMap mapOf(Activity activity) {
        return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).b();
    }

    private static void assertCamera(GoogleMap map, double latitude, double longitude) {
        CameraPosition camera = map.getCameraPosition();
        // Latitude, longitude and zoom are compared as one string so that a mismatch shows all
        // three. The doubles must match exactly and the zoom must be 15.
        assertEquals(latitude + " " + longitude + " 15.0",
                camera.target.latitude + " " + camera.target.longitude + " " + camera.zoom);
    }

    private static Set<String> visible(GoogleMap map) {
        // Titles of the visible markers as a set, so order and duplicates are ignored.
        return map.getMarkers().stream().filter(Marker::isVisible).map(Marker::getTitle).collect(Collectors.toSet());
    }

    private static Marker marker(GoogleMap map, String title) {
        // First marker with the given title; get() throws when there is none.
        return map.getMarkers().stream().filter(m -> m.getTitle().equals(title)).findFirst().get();
    }

    private static int icon(GoogleMap map, String title) {
        // Resource id of the marker's icon, compared against the stop32x20 drawables.
        return marker(map, title).getIcon().getResourceId();
    }
}
