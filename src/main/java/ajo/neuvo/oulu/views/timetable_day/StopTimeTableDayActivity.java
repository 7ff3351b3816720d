/*
 * Lists every arrival at one stop for a chosen day, earliest first. onCreate does all the work on
 * the UI thread: it reads the stop and date from the intent, queries the day's stop times and
 * turns each into a TimeTableRow with the route's name, time and id. It then sorts them by time
 * and hands the array to TimeRowAdapter. Tapping a row opens the route map; showMap opens the map
 * for the stop itself.
 */
package ajo.neuvo.oulu.views.timetable_day;

import ajo.neuvo.oulu.MainActivity;
import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.database.TransitDatabase;
import ajo.neuvo.oulu.model.Departure;
import ajo.neuvo.oulu.model.Route;
import ajo.neuvo.oulu.model.Stop;
import ajo.neuvo.oulu.views.help.HelpDialog;
import ajo.neuvo.oulu.views.routevisualize.StopMapActivity;
import ajo.neuvo.oulu.views.timetable_hour.TimeTableRow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class StopTimeTableDayActivity extends Activity {	
	/**
	 * Kept so showMap can pass the stop on after onCreate.
	 */
	private int stopId = Integer.MIN_VALUE;
	
	/**
	 * Filled in query order, before the display list is sorted.
	 */
	List routes=new ArrayList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		setContentView(R.layout.timetable_day_stop);
		
		setTitle(getResources().getString(R.string.timetables));

		TransitDatabase.init(StopTimeTableDayActivity.this);

		Intent i = getIntent();
		// Missing extras give Integer.MIN_VALUE for the stop and -1 for year, month and day.
		int stop = i.getIntExtra("stop", Integer.MIN_VALUE);
		stopId = stop;
		int year = i.getIntExtra("year", -1);
		int month = i.getIntExtra("month", -1);
		int day = i.getIntExtra("day", -1);
		
		Stop stopObj = TransitDatabase.getStopById(stop);
		
		String stopName = stopObj.getName();		
		String title = getResources().getString(R.string.timetable) + ": " + stopName;
		getActionBar().setTitle(title);
		
		// whole day: from 0 to 86400 seconds
		List trips = TransitDatabase.getStopTimesAtStop(stop, year, month, day, 0, 86400);		
		
		List showings = new ArrayList();
		
		// routes then holds one Route per departure, duplicates included, in the same order as
		// trips.
		routes.clear();
		for (Iterator it = trips.iterator(); it.hasNext();) {
			Departure d = (Departure) it.next();
			
			// The arrival time in seconds since midnight is what the row shows and sorts by.
			int absTime = d.getArrivalTime();
			
			Route r = TransitDatabase.getRoute(d.getRouteId());
			routes.add(r);
			
			TimeTableRow r1 = new TimeTableRow(true, r.toString(), absTime, r.getId());
			showings.add(r1);
		}
		
		// Rows with equal times keep their query order, as Collections.sort is stable.
		Collections.sort(showings, new StopTimeComparator());
		
		// The adapter indexes this array by list position, so positions match its indexes.
		final TimeTableRow[] list = (TimeTableRow[]) showings.toArray(new TimeTableRow[showings.size()]);
				
		TimeRowAdapter adapter = new TimeRowAdapter(this, list);
		
		ListView listView = (ListView) findViewById(R.id.timetable_list);
		listView.setAdapter(adapter);
		
		// Handle on-click entry
		listView.setOnItemClickListener(new StopItemClickListener(this));
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.help_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}	
		
	public void openMain(View v) {
		Intent mainI = new Intent(StopTimeTableDayActivity.this, MainActivity.class);
		startActivity(mainI);
	}

	public void showHelp(MenuItem item) {
		HelpDialog.showHelpDialog(this, R.string.help_stop_timetable_day);		
	}

	public void showMap(View v) {
		Intent mapI = new Intent(StopTimeTableDayActivity.this, StopMapActivity.class);
		// Uses the stop id saved in onCreate.
		mapI.putExtra("stop", stopId);
		startActivity(mapI);
	}

}
