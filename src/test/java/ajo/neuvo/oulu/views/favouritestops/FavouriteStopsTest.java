/*
 * Exercises the favourite-stops list and its edit screen under Robolectric, using the
 * "favourite_stops" key in the "ajo.neuvo" preferences. The first test builds the list activity
 * through an ActivityController so it can pause and resume that same instance and see a preference
 * change appear on return. The second test checks stops across a search and checks the saved ids.
 * The two helpers look rows up by stop name, so the tests do not depend on where a stop falls in
 * the sort order.
 */
package ajo.neuvo.oulu.views.favouritestops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ajo.neuvo.oulu.MainActivity;
import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.TestApp;
import ajo.neuvo.oulu.model.Stop;
import ajo.neuvo.oulu.views.routevisualize.StopMapActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FavouriteStopsTest {

    @Test
    public void listsStoredStopsSortedAndShowsChangesOnReturn() {
        MainActivity main = TestApp.start();
        SharedPreferences preferences = main.getSharedPreferences("ajo.neuvo", 0);
        preferences.edit().putString("favourite_stops", "[5, 1, 9]").commit();
        TestApp.click(main, R.string.favourite_stops);
        // The started intent is replayed through a controller, not the shared helper, so the test
        // holds the lifecycle for the pause and resume below.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<FavouriteStopsActivity> controller =
                Robolectric.buildActivity(FavouriteStopsActivity.class, intent).setup();
        ListView list = controller.get().findViewById(R.id.favourites_list);
        assertEquals(3, list.getCount());
        // Each adjacent pair must be strictly ascending by name: for three rows that is two
        // comparisons, and two equal names would fail.
        for (int i = 1; i < list.getCount(); i++) {
            assertTrue(name(list, i - 1).compareTo(name(list, i)) < 0);
        }
        // Row 0's view is inflated from the adapter to read the star it carries.
        ImageView star = list.getAdapter().getView(0, null, list).findViewById(R.id.fav_icon);
        assertEquals(R.drawable.star17, shadowOf(star.getDrawable()).getCreatedFromResId());

        shadowOf(list).performItemClick(0);
        Intent map = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(StopMapActivity.class.getName(), map.getComponent().getClassName());
        // The map intent carries the tapped stop's own id under "stop", whichever stop the sort
        // put first.
        assertEquals(((Stop) list.getItemAtPosition(0)).getId(), map.getIntExtra("stop", 0));

        // The stored ids shrink to [1] while the screen is paused, so resuming alone must refresh
        // the list. Id 1 must then show as Kaupungintalo.
        controller.pause();
        preferences.edit().putString("favourite_stops", "[1]").commit();
        controller.resume();
        assertEquals(1, list.getCount());
        assertEquals("Kaupungintalo", name(list, 0));
    }

    @Test
    public void searchKeepsChecksAndSaveStoresThem() {
        MainActivity main = TestApp.start();
        TestApp.click(main, R.string.favourite_stops);
        FavouriteStopsActivity favourites = TestApp.next(main, FavouriteStopsActivity.class);
        TestApp.click(favourites, R.string.modify_favourites);
        ModifyFavouriteStopsActivity modify = TestApp.next(favourites, ModifyFavouriteStopsActivity.class);
        ListView list = modify.findViewById(R.id.favourites_list);
        // The edit screen lists all eleven stops.
        assertEquals(11, list.getCount());
        // Kaupungintalo is looked up by name because its row index depends on the sort.
        int kaupungintalo = position(list, "Kaupungintalo");
        shadowOf(list).performItemClick(kaupungintalo);

        EditText search = modify.findViewById(R.id.search_string);
        // Filtering on "K" must leave fewer than eleven rows, and the check on Kaupungintalo must
        // move with it to its new row.
        search.setText("K");
        TestApp.waitFor(() -> list.getCount() < 11);
        assertTrue(list.isItemChecked(position(list, "Kaupungintalo")));
        // Picks whichever of rows 0 and 1 is not Kaupungintalo, so at least two stops must match
        // "K".
        int other = position(list, "Kaupungintalo") == 0 ? 1 : 0;
        assertFalse(list.isItemChecked(other));
        // The id is read before the click because this row moves once the filter is cleared.
        int otherId = ((Stop) list.getItemAtPosition(other)).getId();
        shadowOf(list).performItemClick(other);
        search.setText("");
        TestApp.waitFor(() -> list.getCount() == 11);

        TestApp.click(modify, R.string.save);
        // Kaupungintalo is id 1, as the first test's resume check shows, and it is expected first
        // in the saved list.
        assertEquals("[1, " + otherId + "]",
                modify.getSharedPreferences("ajo.neuvo", 0).getString("favourite_stops", ""));
        // The old list and this screen close, so back leaves the new list.
        assertTrue((shadowOf(modify).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        FavouriteStopsActivity saved = TestApp.next(modify, FavouriteStopsActivity.class);
        assertEquals(2, ((ListView) saved.findViewById(R.id.favourites_list)).getCount());
    }

    /**
     * Name of the stop at a row, read from the adapter's item rather than from the drawn view.
     */
    private static String name(ListView list, int position) {
        return ((Stop) list.getItemAtPosition(position)).getName();
    }

    /**
     * Linear search for the row holding a name. A missing name fails the test with that name as
     * the message instead of returning -1.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (name(list, i).equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }
}
