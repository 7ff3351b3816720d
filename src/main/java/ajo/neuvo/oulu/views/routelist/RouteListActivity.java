/*
 * Shows the routes that serve one stop, read from the "stop" int extra, as a sorted list titled
 * with the stop's name. The database is initialised before any query. Tapping an entry is handled
 * by RouteListItemClickListener, which opens the map for that route. The action-bar menu offers
 * help, and a button handler opens the favourite-route editor.
 */
package ajo.neuvo.oulu.views.routelist;

import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.database.TransitDatabase;
import ajo.neuvo.oulu.model.Route;
import ajo.neuvo.oulu.model.Stop;
import ajo.neuvo.oulu.views.favouriteroutes.ModifyFavouriteRoutesActivity;
import ajo.neuvo.oulu.views.help.HelpDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Collections;
import java.util.List;

public class RouteListActivity extends Activity {

	/**
	 * Takes a View so it fits the signature Android uses for click handlers named in a layout.
	 */
	public void modifyFavourites(View button) {
		startActivity(new Intent(this,
				ModifyFavouriteRoutesActivity.class));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.route_list);

		TransitDatabase.init(this);

		setTitle(getResources().getString(
				R.string.route_list));

		Intent intent = this.getIntent();
		// Integer.MIN_VALUE is the fallback when no stop id was passed.
		int stopId = intent.getIntExtra("stop", Integer.MIN_VALUE);
		
		List<Route> routes = TransitDatabase.getRoutesForStop(stopId);
		// Sorting uses Route's own ordering, so the list does not follow database order.
		Collections.sort(routes);
		Stop stop = TransitDatabase.getStopById(stopId);
		// Replaces the plain title set just above with the list label, a colon and the stop's
		// name.
		String title = getResources().getString(R.string.route_list)
				+ ": " + stop.getName();
		getActionBar().setTitle(title);
		
		Route[] routeList = routes.toArray(new Route[routes.size()]);
		// Each row uses the simple one-line item layout and shows the Route's toString() text.
		ArrayAdapter<Route> adapter = new ArrayAdapter<Route>(
				this, android.R.layout.simple_list_item_1, routeList);

		ListView view = (ListView) findViewById(R.id.route_list_view);
		view.setAdapter(adapter);
		view.setOnItemClickListener(new RouteListItemClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.help_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}
		
	public void showHelp(MenuItem item) {
		HelpDialog.showHelpDialog(this, R.string.help_show_route_list);
	}
}
