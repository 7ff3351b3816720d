package ajo.neuvo.oulu.views.favouriteroutes;

import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.database.TransitDatabase;
import ajo.neuvo.oulu.model.Route;
import ajo.neuvo.oulu.views.help.HelpDialog;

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
import java.util.List;

/**
 *
 * Activity to add and remove routes from the list of favourite routes. The list of all current
 * routes is displayed with a selection tool. The selected routes are marked as favourites 
 * in the preferences.
 *
 */

public class ModifyFavouriteRoutesActivity extends Activity  {

    private ListView listView;
    private ArrayAdapter adapter;
    /**
     * Ids are held as strings, so remove() removes by value. toString() then gives the stored
     * form, e.g. ["12", "7"] saves as "[12, 7]".
     */
    private List selectedIds = new ArrayList();
    /**
     * Set by the first restoreSelection; after that, preferences are not read again for this
     * instance.
     */
    private boolean loaded = false;

    /**
     * Collect the selection status from the currently visible routes.
     */

    private void collectSelection() {
        // Only rows passing the current filter are visited, so ids hidden by the filter keep their
        // earlier state. Must run before each filter change, since restoreSelection then
        // overwrites every row's checked state.
        int N = listView.getCount();
        for (int i = 0; i < N; i++) {
            Route route = (Route) listView.getItemAtPosition(i);
            if (listView.isItemChecked(i)) {
                if (!selectedIds.contains("" + route.getId())) {
                    selectedIds.add("" + route.getId());
                }
            } else {
                selectedIds.remove("" + route.getId());
            }
        }
    }

    /**
     * Restore the checked state of the currently visible list items from the selection. On the
     * first call the selection is read from the shared preferences.
     */

    public void restoreSelection() {
        if (!loaded) {
            SharedPreferences preferences = getSharedPreferences("ajo.neuvo", Context.MODE_PRIVATE);
            String stored = preferences.getString("favourite_routes", "");
            // An empty stored value leaves selectedIds as it is, which is empty on a new instance.
            if (stored.length() > 0) {
                selectedIds.clear();
                List ids = Route.parseIntList(stored);
                for (Object o: ids) {
                    selectedIds.add("" + o);
                }
            }
            loaded = true;
        }
        // Rows are checked by route id, not position, so the marks follow their routes after
        // filtering hides or moves rows.
        for (int i = 0; i < adapter.getCount(); i++) {
            Route route = (Route) adapter.getItem(i);
            if (selectedIds.contains("" + route.getId())) {
                listView.setItemChecked(i, true);
            } else {
                listView.setItemChecked(i, false);
            }
        }
    }

    /**
     * Apply a filter to the currently visible route list. Note that this affects the whole
     * ArrayAdapter and consequently also the underlying route list. Therefore it is a good
     * idea to collect the selection status from the list (it is updated) and later to restore
     * the selection in a call back.
     *
     * @param filter
     */

    public void filterRoutes(String filter) {
        collectSelection();
        // Filtering completes asynchronously; RoutesFilterListener restores the checks once the
        // new rows are in place.
        adapter.getFilter().filter(filter, new RoutesFilterListener(this));
    }

    /**
     * Create the route selection view. Load the data from the database and order it. Transfer
     * the underlying data structure from a list to an array. Instantiate an array adapter whose
     * data items must implement the toString -method. Create the list view to show the visible
     * routes and populate it with the adapter. Attach a text watcher to the search filter and
     * restore the current selection to the list.
     * @param savedInstanceState
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favourite_routes);
        setTitle(getResources().getString(R.string.select_favourites));

        TransitDatabase.init(this);
        List routeList = TransitDatabase.getRoutes();
        // Sorting before copying fixes the row order. Route must be Comparable, and its toString
        // is the row label.
        Collections.sort(routeList);
        Route[] routes = new Route[routeList.size()];
        for (int i = 0; i < routes.length; i++) {
            routes[i] = (Route) routeList.get(i);
        }
        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, routes);
        listView = (ListView) findViewById(R.id.favourites_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        EditText searchText = (EditText) findViewById(R.id.search_string);
        searchText.addTextChangedListener(new RouteSearchTextWatcher(this));
        // Runs last, so the adapter and list exist; this first call loads the stored selection.
        restoreSelection();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.help_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Clear the focus from the search text field on resume.
     */

    @Override
    protected void onResume() {
        super.onResume();
        EditText filterInput = (EditText) findViewById(R.id.search_string);
        filterInput.clearFocus();
    }

    /**
     * Read the selection and store it in the shared preferences as the string form of the id
     * list. Finally switch to the display favourite routes activity.
     * @param view
     */

    public void saveSelected(View view) {
        collectSelection();
        SharedPreferences preferences = getSharedPreferences("ajo.neuvo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("favourite_routes", selectedIds.toString());
        // apply() writes to disk later, but the in-memory preferences already hold the new value
        // when FavouriteRoutesActivity reads it.
        editor.apply();
        toFavourites(view);
    }

    public void showHelp(MenuItem item) {
        HelpDialog.showHelpDialog(this, R.string.help_modify_favourite_routes);
    }

    public void toFavourites(View view) {
        Intent intent = new Intent(this, FavouriteRoutesActivity.class);
        // Closes this screen and the favourites list below it, which is then built anew.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
