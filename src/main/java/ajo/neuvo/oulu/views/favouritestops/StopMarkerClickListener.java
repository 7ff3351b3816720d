/*
 * Toggles a stop's membership in the favourite stops each time a(i) is called. The stop is looked
 * up in the markers map, the current favourites are reloaded from preferences, and the stop's id
 * is removed if present or appended if not. marker.a is given the plain or favourite stop drawable
 * to match, a short toast names the stop, and the new id list is saved at once through
 * saveFavouriteStops.
 */
package ajo.neuvo.oulu.views.favouritestops;

import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.model.Stop;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.gms.maps.b.i;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StopMarkerClickListener implements com.google.android.gms.maps.e {

    private final Activity activity;
    /**
     * Keys are the values marker.a() returns and values are Stop objects; the map is held by
     * reference as passed in.
     */
    private final Map markers;

    public StopMarkerClickListener(Activity activity, Map markers) {
        this.activity = activity;
        this.markers = markers;
    }

    @Override
    public void a(i marker) {
        Stop stop = (Stop) markers.get(marker.a());
        // Reloaded on every call rather than cached, so ids saved by the modify screen are
        // included; ids with no database stop are filtered out here and are absent from what gets
        // saved.
        List favourites = FavouriteStopsActivity.loadFavouriteStops(activity);
        List favouriteIds = new ArrayList();
        Iterator it = favourites.iterator();
        while (it.hasNext()) {
            Stop candidate = (Stop) it.next();
            favouriteIds.add(candidate.getId());
        }
        // With favourites loaded as [12, 40], stop 40 gives pos 1 and the list becomes [12]; stop
        // 7 gives -1 and the list becomes [12, 40, 7].
        int pos = favouriteIds.indexOf(stop.getId());
        if (pos >= 0) {
            // Removes by the index found above.
            favouriteIds.remove(pos);
            marker.a(com.google.android.gms.maps.b.b.a(R.drawable.stop32x20));
            String message =
                    activity.getResources().getString(R.string.removed_favourite) + stop.getName();
            Toast toast = Toast.makeText(activity, message,Toast.LENGTH_SHORT);
            toast.show();
        } else {
            marker.a(com.google.android.gms.maps.b.b.a(R.drawable.stop32x20_fav));
            favouriteIds.add(stop.getId());
            String message =
                    activity.getResources().getString(R.string.added_favourite) + stop.getName();
            Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
            toast.show();
        }
        // Converted to strings, the same element type ModifyFavouriteStopsActivity keeps in its
        // selectedIds, before the list's toString form is stored.
        List selectedIds = new ArrayList();
        for (Object id: favouriteIds) {
            selectedIds.add("" + id);
        }
        ModifyFavouriteStopsActivity.saveFavouriteStops(activity, selectedIds);
    }
}
