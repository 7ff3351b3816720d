/*
 * Drives the favourite-routes screens under Robolectric, with favourites kept as a bracketed list
 * of route ids under "favourite_routes" in the "ajo.neuvo" preferences. The first test checks the
 * empty case. It then stores ids by hand and checks that the list is sorted by short name, that
 * rows carry the star icon, and that tapping a row opens the map for that route id. The second
 * test checks routes across a search filter and checks what saving writes back.
 */
package ajo.neuvo.oulu.views.favouriteroutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ajo.neuvo.oulu.MainActivity;
import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.TestApp;
import ajo.neuvo.oulu.model.Route;
import ajo.neuvo.oulu.views.routevisualize.StopMapActivity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouriteRoutesTest {

    @Test
    public void listsStoredRoutesSortedAndOpensTappedOneOnMap() {
        MainActivity main = TestApp.start();
        // With nothing stored, the screen must show the define-favourites toast and an empty list.
        TestApp.click(main, R.string.favourite_routes);
        FavouriteRoutesActivity none = TestApp.next(main, FavouriteRoutesActivity.class);
        assertEquals(main.getString(R.string.define_favourites), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) none.findViewById(R.id.favourites_list)).getCount());

        // Ids are stored out of order as "[4, 1]". The list must still come back as short names
        // "1" then "10", and the click at row 1 below shows that row holds id 4.
        main.getSharedPreferences("ajo.neuvo", 0).edit().putString("favourite_routes", "[4, 1]").commit();
        // commit() writes before returning, so the screen opened next reads both ids.
        TestApp.click(main, R.string.favourite_routes);
        FavouriteRoutesActivity favourites = TestApp.next(main, FavouriteRoutesActivity.class);
        ListView list = favourites.findViewById(R.id.favourites_list);
        assertEquals(2, list.getCount());
        assertEquals("1", ((Route) list.getItemAtPosition(0)).getShortName());
        assertEquals("10", ((Route) list.getItemAtPosition(1)).getShortName());
        // The row view is built straight from the adapter so its icon can be read without laying
        // out the list.
        ImageView star = list.getAdapter().getView(1, null, list).findViewById(R.id.fav_icon);
        assertEquals(R.drawable.star17, shadowOf(star.getDrawable()).getCreatedFromResId());

        shadowOf(list).performItemClick(1);
        Intent map = shadowOf(favourites).getNextStartedActivity();
        assertEquals(StopMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(4, map.getIntExtra("route", 0));
    }

    @Test
    public void searchKeepsChecksAndSaveStoresThem() {
        MainActivity main = TestApp.start();
        TestApp.click(main, R.string.favourite_routes);
        FavouriteRoutesActivity favourites = TestApp.next(main, FavouriteRoutesActivity.class);
        // With no favourites stored, the modify screen still lists every route, four here.
        TestApp.click(favourites, R.string.modify_favourites);
        ModifyFavouriteRoutesActivity modify = TestApp.next(favourites, ModifyFavouriteRoutesActivity.class);
        ListView list = modify.findViewById(R.id.favourites_list);
        assertEquals(4, list.getCount());
        // Row 1 is checked before filtering so the test can see the check survive the search.
        shadowOf(list).performItemClick(1);

        EditText search = modify.findViewById(R.id.search_string);
        search.setText("2");
        // The count is polled rather than asserted at once, since the filtered list is not
        // required to appear in the same step as setText.
        TestApp.waitFor(() -> list.getCount() == 2);
        // Under "2" the route checked at full-list row 1 sits at row 0, so the check must follow
        // the route, not the row index.
        assertEquals("2A", ((Route) list.getItemAtPosition(1)).getShortName());
        assertTrue(list.isItemChecked(0));
        assertFalse(list.isItemChecked(1));
        shadowOf(list).performItemClick(1);
        search.setText("");
        TestApp.waitFor(() -> list.getCount() == 4);
        // Both checks map back to full-list rows 1 and 2, which the save stores as ids 2 and 3.
        assertTrue(list.isItemChecked(1) && list.isItemChecked(2));

        TestApp.click(modify, R.string.save);
        assertEquals("[2, 3]", modify.getSharedPreferences("ajo.neuvo", 0).getString("favourite_routes", ""));
        // The old list and this screen close, so back leaves the new list.
        assertTrue((shadowOf(modify).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The reopened list shows exactly the two saved routes.
        FavouriteRoutesActivity saved = TestApp.next(modify, FavouriteRoutesActivity.class);
        assertEquals(2, ((ListView) saved.findViewById(R.id.favourites_list)).getCount());
    }
}
