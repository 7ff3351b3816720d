package ajo.neuvo.oulu.views.routevisualize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ajo.neuvo.oulu.MainActivity;
import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.TestApp;
import ajo.neuvo.oulu.views.findtimetable.SelectRouteTimeTableActivity;

import android.app.Instrumentation;
import android.os.Looper;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import positionserver.PositionServer;

@RunWith(RobolectricTestRunner.class)
public class LiveVehiclesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Only the first test starts a server, hence the null check in stop().
     */
    private PositionServer server;
    private StopMapActivity map;

    /** Opens the map of route "1", the first in the route list, as the user does. */
    private void openRouteMap() {
        MainActivity main = TestApp.start();
        // Stored before the map opens so the map talks to the loopback server.
        main.getSharedPreferences("ajo.neuvo", 0).edit().putString("position_server", "127.0.0.1").commit();
        TestApp.click(main, R.string.find_route);
        SelectRouteTimeTableActivity routes = TestApp.next(main, SelectRouteTimeTableActivity.class);
        TestApp.click(routes, R.string.show_on_map);
        map = TestApp.next(routes, StopMapActivity.class);
    }

    /** Lets the map's one-second tick run until a bus of route "1" stands there; its bus markers. */
    private static List<Marker> busesOnceAt(GoogleMap googleMap, double lat, double lon) {
        List<Marker> buses = new ArrayList<Marker>();
        // Each poll first advances one second, then rebuilds the list from scratch so markers from
        // an earlier poll are not counted twice.
        TestApp.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            buses.clear();
            for (Marker marker : googleMap.getMarkers()) {
                if ("1".equals(marker.getTitle())) buses.add(marker);
            }
            // A bus counts as present within 1e-4 degrees, about 11 m of latitude.
            return buses.stream().anyMatch(bus -> Math.abs(bus.getPosition().latitude - lat) < 1e-4
                    && Math.abs(bus.getPosition().longitude - lon) < 1e-4);
        });
        return buses;
    }

    @After
    public void stop() throws Exception {
        if (server != null) server.close();
        if (map != null) {
            // Pause and stop are driven by hand through Instrumentation on the map activity.
            Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
            instrumentation.callActivityOnPause(map);
            instrumentation.callActivityOnStop(map);
        }
    }

    @Test
    public void busOfTheShownRouteMovesOnTheMap() throws Exception {
        Path vehicles = folder.newFile().toPath();
        // The route field "1" matches the shown route, and rewriting the file later moves the same
        // bus.
        Files.write(vehicles, "101 1 65.0124 25.4716\n".getBytes());
        server = new PositionServer(vehicles, 4443);
        server.start();
        openRouteMap();
        GoogleMap googleMap = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).b();

        List<Marker> first = busesOnceAt(googleMap, 65.0124, 25.4716);
        assertEquals(1, first.size());
        assertTrue(first.get(0).isVisible());

        Files.write(vehicles, "101 1 65.0200 25.4800\n".getBytes());
        List<Marker> moved = busesOnceAt(googleMap, 65.02, 25.48);
        // The same marker objects come back, so the bus was moved rather than replaced by a new
        // marker.
        assertEquals(first, moved);
        assertTrue(moved.get(0).isVisible());

        // Choosing all buses keeps the fresh bus shown.
        ((Spinner) map.findViewById(R.id.route_spinner)).setSelection(1);
        TestApp.idle();
        assertTrue(moved.get(0).isVisible());
    }

    @Test
    public void noServerShowsToast() {
        openRouteMap();
        // No server was started, so the test polls until the no-connection toast is the latest
        // one.
        TestApp.waitFor(() -> map.getString(R.string.no_server_connection).equals(ShadowToast.getTextOfLatestToast()));
    }
}
