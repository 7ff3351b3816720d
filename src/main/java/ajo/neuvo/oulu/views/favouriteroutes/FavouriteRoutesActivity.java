package ajo.neuvo.oulu.views.favouriteroutes;

import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.database.TransitDatabase;
import ajo.neuvo.oulu.model.Route;
import ajo.neuvo.oulu.views.help.HelpDialog;
import ajo.neuvo.oulu.views.routevisualize.RouteAdapter;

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
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * This activity is used to display to the user the list of its favourite routes. The listed routes
 * must be present in the database for them to be visible. A selection of a route in the list
 * opens it in the stop map activity.
 *
 */

public class FavouriteRoutesActivity extends Activity {


    /**
     * Load the favourite routes from shared preferences and return the preferences as a list of
     * Route instances extracted from the data base.
     *
     * @return the favourite routes that are also present in the data base
     */

    private List loadFavouriteRoutes() {
        // Result order follows the database list, not the stored id order, so callers sort it.
        List allRoutes = TransitDatabase.getRoutes();
        SharedPreferences preferences = getSharedPreferences("ajo.neuvo", Context.MODE_PRIVATE);
        String stored = preferences.getString("favourite_routes", "");

        List favourites = new ArrayList();
        // An empty stored string means no favourites and skips parsing. Stored ids with no
        // matching route are dropped silently.
        if (stored.length() > 0) {
            List selectedIds = Route.parseIntList(stored);
            for (Object o: allRoutes) {
                Route candidate = (Route) o;
                if (selectedIds.contains(candidate.getId())) {
                    favourites.add(candidate);
                }
            }
        }
        return favourites;
    }

    /**
     * Change the list of favourite routes. Starts the modification activity with a button press.
     *
     * @param view
     */

    public void modifyFavourites(View view) {
        Intent intent = new Intent(this, ModifyFavouriteRoutesActivity.class);
        startActivity(intent);
    }

    /**
     * The list is built only here. Saving in ModifyFavouriteRoutesActivity starts a new instance,
     * which reloads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favourites);
        setTitle(getResources().getString(R.string.favourite_routes));

        TransitDatabase.init(this);
        List favourites = loadFavouriteRoutes();
        // Route must be Comparable; this sort sets both the display order and the click positions.
        Collections.sort(favourites);
        Route[] array = new Route[favourites.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = (Route)favourites.get(i);
        }
        RouteAdapter adapter = new RouteAdapter(this, array);
        ListView view = (ListView) findViewById(R.id.favourites_list);
        view.setAdapter(adapter);
        // The hint is shown after the adapter is set, over an empty list.
        if (favourites.size() == 0) {
            Toast message = Toast.makeText(this, getResources().getString(R.string.define_favourites),
                    Toast.LENGTH_LONG);
            message.setGravity(Gravity.CENTER, 0, 0);
            message.show();
        }
        view.setOnItemClickListener(new RouteItemClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.help_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void showHelp(MenuItem item) {
        HelpDialog.showHelpDialog(this, R.string.help_show_favourite_routes);
    }
}
