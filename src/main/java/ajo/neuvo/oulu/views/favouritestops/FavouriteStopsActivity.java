/*
 * Lists the user's favourite stops by matching the ids stored as a string under "favourite_stops"
 * in the "ajo.neuvo" preferences against all database stops. onCreate sorts that list and hands
 * the same List object to a StopsAdapter. onResume then clears and refills it in place and
 * notifies the adapter, so favourites changed on other screens show on return. Tapping a row goes
 * through StopItemClickListener, and the modify button opens ModifyFavouriteStopsActivity. The
 * static loaders are also used by StopsAdapter and StopMarkerClickListener.
 */
package ajo.neuvo.oulu.views.favouritestops;

import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.database.TransitDatabase;
import ajo.neuvo.oulu.model.Route;
import ajo.neuvo.oulu.model.Stop;
import ajo.neuvo.oulu.views.help.HelpDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FavouriteStopsActivity extends Activity {

    /**
     * Created once in onCreate; onResume refills this same instance rather than assigning a new
     * list.
     */
    private List stops;

    private ArrayAdapter adapter;

    /**
     * Returns the stored ids as parsed by Route.parseIntList, or a new empty list when nothing is
     * stored, without checking the ids against the database.
     */
    public static List loadFavouriteStopIds(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ajo.neuvo", Context.MODE_PRIVATE);
        String stored = preferences.getString("favourite_stops", "");
        if (stored.length() > 0) {
            return Route.parseIntList(stored);
        }
        return new ArrayList();
    }

    /**
     * Scans every database stop and keeps those whose id is in the stored list. The result
     * therefore follows database order, ids with no matching stop are dropped, and an empty stored
     * string gives an empty list.
     */
    public static List loadFavouriteStops(Context context) {
        List allStops = TransitDatabase.getAllStops();
        SharedPreferences preferences = context.getSharedPreferences("ajo.neuvo", Context.MODE_PRIVATE);
        String stored = preferences.getString("favourite_stops", "");

        List favourites = new ArrayList();
        if (stored.length() > 0) {
            List selectedIds = Route.parseIntList(stored);
            Iterator it = allStops.iterator();
            while (it.hasNext()) {
                Stop candidate = (Stop) it.next();
                if (selectedIds.contains(candidate.getId())) {
                    favourites.add(candidate);
                }
            }
        }
        return favourites;
    }

    public void modifyFavourites(View view) {
        Intent intent = new Intent(this, ModifyFavouriteStopsActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favourites);
        setTitle(getResources().getString(R.string.favourite_stops));

        TransitDatabase.init(this);
        stops = loadFavouriteStops(this);
        Collections.sort(stops);
        // Checked only at creation; if the list becomes empty later through onResume, no toast is
        // shown.
        if (stops.size() == 0) {
            Toast message = Toast.makeText(this, getResources().getString(R.string.define_favourites),
                    Toast.LENGTH_LONG);
            message.setGravity(Gravity.CENTER, 0, 0);
            message.show();
        }
        // The adapter shows the stops list itself, so onResume's reload reaches the rows.
        adapter = new StopsAdapter(this, stops);

        ListView view = (ListView) findViewById(R.id.favourites_list);
        view.setAdapter(adapter);
        view.setOnItemClickListener(new StopItemClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the help button.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.help_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reload the favourites, which may have been changed elsewhere.
        List newStops = loadFavouriteStops(this);
        // Clearing and refilling keeps the List instance the adapter holds; sorting is repeated
        // because the loader returns database order.
        stops.clear();
        stops.addAll(newStops);
        Collections.sort(stops);
        adapter.notifyDataSetChanged();
    }

    public void showHelp(MenuItem item) {
        HelpDialog.showHelpDialog(this, R.string.help_show_favourite_stops);
    }
}
