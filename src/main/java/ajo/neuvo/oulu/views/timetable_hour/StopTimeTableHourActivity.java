/*
 * Everything happens once in onCreate: it reads the stop, date and optional route from the
 * starting intent, asks the database for that stop's stop times in a one-hour window, turns the
 * matching ones into TimeTableRow objects and shows them through a TimeRowAdapter. The list is not
 * refreshed afterwards, so it stays fixed at the moment the screen opened.
 */
package ajo.neuvo.oulu.views.timetable_hour;

import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.database.TransitDatabase;
import ajo.neuvo.oulu.model.Departure;
import ajo.neuvo.oulu.model.Route;
import ajo.neuvo.oulu.model.Stop;
import ajo.neuvo.oulu.views.timetable_day.StopTimeComparator;
import ajo.neuvo.oulu.views.timetable_day.TimeRowAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Lists the departures at one stop from now to one hour later, sorted by time. A "route" extra
 * other than Integer.MIN_VALUE keeps only that route's departures.
 */
public class StopTimeTableHourActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetable_hour_stop);

		// The database must be initialised before the stop and route lookups below.
		TransitDatabase.init(this);

		Intent i = getIntent();
		// Missing extras fall back to Integer.MIN_VALUE for stop and route and to -1 for the date
		// parts, and these values are passed on without checks.
		int stop = i.getIntExtra("stop", Integer.MIN_VALUE);
		int year = i.getIntExtra("year", -1);
		int month = i.getIntExtra("month", -1);
		int day = i.getIntExtra("day", -1);
		int routeId = i.getIntExtra("route", Integer.MIN_VALUE);

		Stop stopObj = TransitDatabase.getStopById(stop);
		// The stop id must resolve to a stop, because its name is read without a null check.
		String title = getResources().getString(R.string.timetable) + ": " + stopObj.getName();
		getActionBar().setTitle(title);

		// Times are seconds since midnight; at 14:30:00 now is 52200 and the window ends at 55800,
		// and near midnight the end can pass 86400 unchanged.
		int now = TimeUtils.getCurrentSeconds();
		List trips = TransitDatabase.getStopTimesAtStop(stop, year, month, day, now, now + 3600);

		List showings = new ArrayList();
		for (Iterator it = trips.iterator(); it.hasNext();) {
			Departure d = (Departure) it.next();
			// Integer.MIN_VALUE means all routes; any other value keeps only departures whose
			// route id equals it.
			if (routeId == Integer.MIN_VALUE || d.getRouteId() == routeId) {
				Route r = TransitDatabase.getRoute(d.getRouteId());
				// The route is looked up for each kept departure, and its toString becomes the row
				// label; TimeTableRow does not store the first argument.
				showings.add(new TimeTableRow(true, r.toString(), d.getArrivalTime(), r.getId()));
			}
		}
		// Sorting happens after filtering, so only the shown rows are ordered.
		Collections.sort(showings, new StopTimeComparator());

		TimeRowAdapter adapter = new TimeRowAdapter(this,
				(TimeTableRow[]) showings.toArray(new TimeTableRow[showings.size()]));
		ListView listView = (ListView) findViewById(R.id.timetable_list);
		listView.setAdapter(adapter);
	}
}
