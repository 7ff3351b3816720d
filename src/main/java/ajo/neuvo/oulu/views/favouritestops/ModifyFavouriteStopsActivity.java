package ajo.neuvo.oulu.views.favouritestops;

import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.database.TransitDatabase;
import ajo.neuvo.oulu.model.Route;
import ajo.neuvo.oulu.model.Stop;
import ajo.neuvo.oulu.views.help.HelpDialog;
import ajo.neuvo.oulu.views.routevisualize.StopMapActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ModifyFavouriteStopsActivity extends Activity implements StopFilterListener {

    private ListView listView;
    private ArrayAdapter adapter;
    private List selectedIds = new ArrayList();

    private boolean loaded = false;

    /**
     * Stores the list's toString form, e.g. ["12", "7"] becomes "[12, 7]", which
     * Route.parseIntList reads back. Also called by StopMarkerClickListener.
     */
    public static void saveFavouriteStops(Activity activity, List selectedIds) {
        SharedPreferences preferences = activity.getSharedPreferences("ajo.neuvo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("favourite_stops", selectedIds.toString());
        editor.apply();
    }

    /**
     * Visits only rows passing the current filter, so hidden ids keep their earlier state. String
     * ids make remove() remove by value.
     */
    private void collectSelection() {
        int N = listView.getCount();
        for (int i = 0; i < N; i++) {
            Stop stop = (Stop) listView.getItemAtPosition(i);
            if (listView.isItemChecked(i)) {
                if (!selectedIds.contains("" + stop.getId())) {
                    selectedIds.add("" + stop.getId());
                }
            } else {
                selectedIds.remove("" + stop.getId());
            }
        }
    }

    /**
     * Reads preferences only on the first call. Later calls reapply the in-memory selection by
     * stop id, so checks survive filtering.
     */
    public void restoreSelection() {
        if (!loaded) {
            SharedPreferences preferences = getSharedPreferences("ajo.neuvo", Context.MODE_PRIVATE);
            String stored = preferences.getString("favourite_stops", "");
            if (stored.length() > 0) {
                selectedIds.clear();
                List ids = Route.parseIntList(stored);
                Iterator it = ids.iterator();
                while (it.hasNext()) {
                    selectedIds.add("" + it.next());
                }
            }
            loaded = true;
        }
        for (int i = 0; i < listView.getCount(); i++) {
            Stop stop = (Stop) listView.getItemAtPosition(i);
            if (selectedIds.contains("" + stop.getId())) {
                listView.setItemChecked(i, true);
            } else {
                listView.setItemChecked(i, false);
            }
        }
    }

    @Override
    public void filterStops(String filter) {
        collectSelection();
        // Filtering completes asynchronously; StopsFilterListener restores the checks once the new
        // rows are in place.
        adapter.getFilter().filter(filter, new StopsFilterListener(this));
    }

    /**
     *
     * Create the stop selection view. Load the stops from the database and order them. Transfer
     * the underlying data structure from a list to an array. Instantiate an array adapter whose
     * data items must implement the toString -method. Create the list view to show the visible
     * stops and populate it with the adapter. Attach a text watcher to the search filter and
     * restore the current selection to the list.
     *
     * @param savedInstanceState
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favourite_stops);
        setTitle(getResources().getString(R.string.select_favourites));

        TransitDatabase.init(this);
        List stopList = TransitDatabase.getAllStops();
        Collections.sort(stopList);

        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice,
                stopList.toArray(new Stop[stopList.size()]));

        listView = (ListView) findViewById(R.id.favourites_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        EditText searchText = (EditText) findViewById(R.id.search_string);
        searchText.addTextChangedListener(new SearchTextWatcher(this));
        restoreSelection();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.help_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loaded is already set by onCreate, so this reapplies the in-memory selection rather than
        // the stored one, unless useMap cleared it.
        restoreSelection();
        adapter.notifyDataSetChanged();
    }

    public void saveSelected(View view) {
        // Collects the visible rows first so that unsaved checks are included.
        collectSelection();
        saveFavouriteStops(this, selectedIds);
        toFavourites(view);
    }

    public void showHelp(MenuItem item) {
        HelpDialog.showHelpDialog(this, R.string.help_modify_favourite_stops);
    }

    public void toFavourites(View view) {
        Intent intent = new Intent(this, FavouriteStopsActivity.class);
        // Closes this screen and the favourites list below it, which is then built anew.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The map stores each change at once, so the checks made here are stored first and read back
     * with the map's changes on return.
     */
    public void useMap(View view) {
        collectSelection();
        saveFavouriteStops(this, selectedIds);
        loaded = false;
        Intent intent = new Intent(this, StopMapActivity.class);
        intent.putExtra("favourites", true);
        startActivity(intent);
    }
}
