/*
 * Route selection screen for finding a timetable: a spinner of routes, narrowed by the search text
 * and optionally limited to favourite routes saved in shared preferences. The chosen date and the
 * last chosen route are kept in static fields, so they survive when DatePickerActivity starts this
 * screen again as a new instance. Every list rebuild makes a new RouteAdapter, then reapplies the
 * stored search text and tries to reselect the remembered route. The buttons pass the route id,
 * and for the timetable also the date, to the map and day-timetable screens.
 */
package ajo.neuvo.oulu.views.findtimetable;

import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.database.TransitDatabase;
import ajo.neuvo.oulu.model.Route;
import ajo.neuvo.oulu.views.favouritestops.SearchTextWatcher;
import ajo.neuvo.oulu.views.favouritestops.StopFilterListener;
import ajo.neuvo.oulu.views.help.HelpDialog;
import ajo.neuvo.oulu.views.routevisualize.RouteAdapter;
import ajo.neuvo.oulu.views.routevisualize.StopMapActivity;
import ajo.neuvo.oulu.views.timetable_day.RouteTimeTableDayActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class SelectRouteTimeTableActivity extends Activity
		implements StopFilterListener {

	/**
	 * Shared by every instance of this screen; -1 means no date has been chosen yet, which
	 * restoreDate tests through savedYear alone.
	 */
	private static int savedYear = -1;
	private static int savedMonth = -1;
	private static int savedDay = -1;

	/**
	 * Id of the route last acted on; null means none, so no reselection is tried.
	 */
	private static Integer selectedRouteId = null;

	/**
	 * Scans the adapter positions in order and selects the first route with the remembered id; if
	 * none matches, the selection is left unchanged. Because filtering is asynchronous, the scan
	 * sees the list as it stood before the latest filter result is published.
	 */
	private void selectSpinnerRoute() {
		if (selectedRouteId != null) {
			Spinner spinner = (Spinner) findViewById(R.id.route_spinner);
			SpinnerAdapter adapter = spinner.getAdapter();
			int len = adapter.getCount();
			for (int i = 0; i < len; i++) {
				Route route = (Route) adapter.getItem(i);
				if (route.getId() == selectedRouteId) {
					spinner.setSelection(i);
					return;
				}
			}
		}
	}

	private void restoreDate() {
		Intent intent = getIntent();

		final Calendar cal = Calendar.getInstance();
		int defaultYear = cal.get(Calendar.YEAR);
		int defaultMonth = cal.get(Calendar.MONTH);
		int defaultDay = cal.get(Calendar.DAY_OF_MONTH);

		// Precedence is intent extras, then the saved static date, then today; for example, with
		// no extras and nothing saved yet the screen shows today's date.
		if (savedYear > 0) {
			defaultYear = savedYear;
			defaultMonth = savedMonth;
			defaultDay = savedDay;
		}

		SelectRouteTimeTableActivity.savedYear = intent.getIntExtra("year", defaultYear);
		SelectRouteTimeTableActivity.savedMonth = intent.getIntExtra("month",
				defaultMonth);
		SelectRouteTimeTableActivity.savedDay = intent.getIntExtra("day", defaultDay);

		TextView dateText = (TextView) findViewById(R.id.date_text);
		DateFormat dateFormat = DateFormat.getDateInstance();
		// GregorianCalendar takes the same 0-based month that Calendar.MONTH and DatePicker use,
		// so no adjustment is needed.
		Date date = (new GregorianCalendar(savedYear, savedMonth, savedDay)).getTime();
		dateText.setText(dateFormat.format(date));
	}

	// Code for route favourites
	private boolean favouritesOnly = false;

	/**
	 * Keeps only the routes whose ids appear in the saved "favourite_routes" string, in the same
	 * sorted order as the full list. An empty string shows a notice and falls back to all routes
	 * while favouritesOnly stays true, so the next check-box change turns the flag off and loads
	 * all routes again.
	 */
	private void loadFavouriteRoutes() {
		SharedPreferences prefs = getSharedPreferences("ajo.neuvo",
				Context.MODE_PRIVATE);
		String favouriteStr = prefs.getString("favourite_routes", "");
		List<Route> routes = new ArrayList<Route>();
		if (favouriteStr.length() > 0) {
			List<Integer> favouriteRoutes = Route.parseIntList(favouriteStr);
			for (Route route: (List<Route>) TransitDatabase.getRoutes()) {
				if (favouriteRoutes.contains(route.getId())) {
					routes.add(route);
				}
			}
			Collections.sort(routes);
			Route[] routeArray = routes.toArray(new Route[routes.size()]);
			routeAdapter = new RouteAdapter(this, routeArray);

			final Spinner spinner = (Spinner) findViewById(R.id.route_spinner);
			spinner.setAdapter(routeAdapter);
			filterStops(filterText);
			selectSpinnerRoute();
		}
		else {
			String msg = getResources().getString(R.string.no_favourites);
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			loadAllRoutes();
		}
	}

	/**
	 * Sorts the list returned by the database in place by Route's natural order before copying it
	 * into the adapter's array.
	 */
	private void loadAllRoutes() {
		List<Route> routes = TransitDatabase.getRoutes();
		Collections.sort(routes);
		Route[] routeArray = routes.toArray(new Route[routes.size()]);
		routeAdapter = new RouteAdapter(this, routeArray);

		final Spinner spinner = (Spinner) findViewById(R.id.route_spinner);
		spinner.setAdapter(routeAdapter);
		filterStops(filterText);
		selectSpinnerRoute();
	}

	/**
	 * Flips the flag rather than reading the check box, so it stays in step with the box because
	 * each checked change calls it exactly once.
	 */
	final void toggleFavourites() {
		this.favouritesOnly = !this.favouritesOnly;
		if (!this.favouritesOnly) {
			loadAllRoutes();
		} else {
			loadFavouriteRoutes();
		}
	}

	// ---------- search and filter

	private ArrayAdapter routeAdapter;

	/**
	 * Last search text, reapplied to each new adapter, so switching between all and favourite
	 * routes keeps the search.
	 */
	private String filterText = "";

	@Override
	public void filterStops(String filter) {
		filterText = filter;
		// ArrayAdapter.getFilter().filter() runs asynchronously
		routeAdapter.getFilter().filter(filter);
	}

	// ----------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetable_selection_route);

		setTitle(getResources().getString(R.string.route_selection));

		final EditText searchString = (EditText) findViewById(R.id.route_search_string);
		searchString.addTextChangedListener(new SearchTextWatcher(this));

		// The database is set up before loadAllRoutes reads routes from it.
		TransitDatabase.init(this);
		// Sets routeAdapter, which filterStops needs. All routes, as the unchecked favourites box says.
		loadAllRoutes();
		restoreDate();

		CheckBox checkbox = (CheckBox) findViewById(R.id.route_favourites);
		checkbox.setOnCheckedChangeListener(new RouteFavouritesListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.help_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public void openDatePicker(View v) {
		Intent intent = new Intent(this, DatePickerActivity.class);
		final Spinner spinner = (Spinner) findViewById(R.id.route_spinner);
		final Route route = (Route) spinner.getSelectedItem();
		// Remembered so the same route is reselected when DatePickerActivity starts this screen
		// again. An empty filtered list has no selected route; the date can still be changed.
		if (route != null) {
			SelectRouteTimeTableActivity.selectedRouteId = route.getId();
		}

		// The "route" flag makes DatePickerActivity start this route screen again, and the current
		// date is passed so the picker opens on it.
		intent.putExtra("route", true);
		intent.putExtra("year", SelectRouteTimeTableActivity.savedYear);
		intent.putExtra("month", SelectRouteTimeTableActivity.savedMonth);
		intent.putExtra("day", SelectRouteTimeTableActivity.savedDay);

		startActivity(intent);
	}

	public void openRouteMap(View v) {
		Intent intent = new Intent(this, StopMapActivity.class);
		final Spinner spinner = (Spinner) findViewById(R.id.route_spinner);
		final Route route = (Route) spinner.getSelectedItem();
		// An empty filtered list has no selected route, and nothing is opened.
		if (route == null) {
			return;
		}
		SelectRouteTimeTableActivity.selectedRouteId = route.getId();
		intent.putExtra("route", SelectRouteTimeTableActivity.selectedRouteId);
		startActivity(intent);
	}

	public void openRouteTimeTable(View v) {
		Intent intent = new Intent(this, RouteTimeTableDayActivity.class);

		final Spinner spinner = (Spinner) findViewById(R.id.route_spinner);
		final Route route = (Route) spinner.getSelectedItem();
		// An empty filtered list has no selected route, and nothing is opened.
		if (route == null) {
			return;
		}
		SelectRouteTimeTableActivity.selectedRouteId = route.getId();
		// The day timetable gets the route id and the chosen date, with the month still 0-based.
		intent.putExtra("route", SelectRouteTimeTableActivity.selectedRouteId);

		intent.putExtra("year", SelectRouteTimeTableActivity.savedYear);
		intent.putExtra("month", SelectRouteTimeTableActivity.savedMonth);
		intent.putExtra("day", SelectRouteTimeTableActivity.savedDay);
		startActivity(intent);
	}

	public void showHelp(MenuItem item) {
		HelpDialog.showHelpDialog(this, R.string.help_route_timetable_select);
	}
}
