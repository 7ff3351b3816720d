/*
 * Shows one route's timetable for a chosen day as a grid of stop rows and trip columns. onCreate
 * opens a progress dialog and starts run on a background thread. run reads the route and the day's
 * departures, groups trips with identical stop sequences through TimeTableBuilder, and builds the
 * TableRows of each group into rowGroups. It then messages RouteLoadHandler, which on the UI
 * thread calls populateTable to attach those rows, or a no-trip message, and dismisses the dialog.
 */
package ajo.neuvo.oulu.views.timetable_day;

import ajo.neuvo.oulu.MainActivity;
import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.database.TransitDatabase;
import ajo.neuvo.oulu.model.Departure;
import ajo.neuvo.oulu.model.Route;
import ajo.neuvo.oulu.model.Stop;
import ajo.neuvo.oulu.views.help.HelpDialog;
import ajo.neuvo.oulu.views.timetable_hour.TimeUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RouteTimeTableDayActivity extends Activity implements Runnable {

	/**
	 * Created in onCreate and dismissed by RouteLoadHandler after populateTable.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * The TimeTableData groups returned by the builder, set in run.
	 */
	private List stopRows=null;
	/**
	 * One list of TableRows per timetable group, in group order; stays empty when the day has no
	 * trips.
	 */
	private List rowGroups=new ArrayList();
	/**
	 * Built in run from the route name and read by populateTable, so it is set before the handler
	 * message is sent.
	 */
	private String title;

	private void addNoTripMessage() {
		TableLayout stopLayout = (TableLayout) findViewById(R.id.time_table);

		TableRow row = new TableRow(RouteTimeTableDayActivity.this);


		TextView msgView = new TextView(RouteTimeTableDayActivity.this);
		msgView.setText(getResources().getString(R.string.no_trip_for_day));
		row.addView(msgView);

		stopLayout.addView(row, new TableLayout.LayoutParams());

	}

	/**
	 * Turns one group into TableRows: row k holds the name of the k-th stop in headers and then
	 * the k-th time of every trip column, so every column must be as long as headers. E.g. headers
	 * [A, B] with columns [[3600, 3900], [7200, 7500]] give row A with 3600 and 7200 and row B
	 * with 3900 and 7500, before formatting.
	 */
	private void addTimeTableData(TimeTableData data) {
		Map stopMap = TransitDatabase.getStopsById();
		List headers = data.getHeaders();
		List allCols = data.getColumns();
		
		List rows=new ArrayList();

		for(int k = 0; k < headers.size(); k++) {
			
			TableRow row = new TableRow(RouteTimeTableDayActivity.this);

			// The stop id is boxed for the map lookup; an id absent from the map gives null, and
			// getName then throws.
			Stop stop = (Stop) stopMap.get(((Integer) headers.get(k)).intValue());

			TextView nameView = new TextView(RouteTimeTableDayActivity.this);
			nameView.setText(stop.getName());

			row.addView(nameView);		

			int columnCount=0;
			for(Iterator it = allCols.iterator(); it.hasNext();) {
				List col = (List) it.next();				

				TextView timeView = new TextView(RouteTimeTableDayActivity.this);
				int time = ((Integer) col.get(k)).intValue();
				timeView.setText(TimeUtils.formatTime(time));

				TableRow.LayoutParams tableLayout=new TableRow.LayoutParams();

				Resources r=getResources();
				// Margins are given in dip and converted to pixels for the screen density: 5 dip
				// to the right of each time and 1 dip above it.
				tableLayout.rightMargin=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics()); 
				tableLayout.topMargin=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, r.getDisplayMetrics());
				
				timeView.setLayoutParams(tableLayout);

				// The shading alternates from one trip column to the next.
				if (columnCount % 2 == 0) {
					timeView.setBackgroundColor(0xFF337733);
				} else {
					timeView.setBackgroundColor(0xFF448844);
				}

				row.addView(timeView);
				columnCount++;
			}	
			
			rows.add(row);
		}
		// A group's rows are kept together so populateTable can put the gap after its last row.
		rowGroups.add(rows);

	}
	
	/**
	 * Must run on the UI thread; RouteLoadHandler calls it there. Sets the title, then attaches
	 * the rows group by group, or the no-trip message when there are none.
	 */
	final void populateTable() {
		getActionBar().setTitle(title);
		if (rowGroups.isEmpty()) {
			addNoTripMessage();
		}
		TableLayout stopLayout = (TableLayout) findViewById(R.id.time_table);
		TableRow row = null;		
		// With no groups this loop never runs, so the null row is never touched.
		for (Iterator it = rowGroups.iterator(); it.hasNext();) {
			List rs = (List) it.next();
			
			for (Iterator iterator = rs.iterator(); iterator.hasNext();) {
				row = (TableRow) iterator.next();
				stopLayout.addView(row, new TableLayout.LayoutParams());
			}
			
			// Update bottom margin
			TableRow.LayoutParams tableLayout=new TableRow.LayoutParams();
			Resources r=getResources();
			// row is now the last row of this group; a 15 dip bottom margin on it separates the
			// group from the next.
			tableLayout.bottomMargin=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, r.getDisplayMetrics()); 
			row.setLayoutParams(tableLayout);
		}						
	}

	private RouteLoadHandler loadHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.timetable_day_route);
		setTitle(getResources().getString(R.string.timetables));
		// Initialised here, before the loader thread starts querying routes and trips.
		TransitDatabase.init(RouteTimeTableDayActivity.this);
	
		// Indeterminate and not cancelable, so it stays up until the handler dismisses it.
		progressDialog = ProgressDialog.show(this, "Loading data..", "Just a moment", true, false);
		
		// Created on the UI thread so its messages are handled there; it must exist before the
		// thread starts, since run sends to it.
		loadHandler = new RouteLoadHandler(this);

		Thread loadThread = new Thread(this);
		loadThread.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.help_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public void openMain(View v) {
		Intent mainI = new Intent(RouteTimeTableDayActivity.this, MainActivity.class);
		startActivity(mainI);
	}



	/**
	 * Runs on the loader thread. Missing extras default to Integer.MIN_VALUE for the route and -1
	 * for year, month and day.
	 */
	@Override
	public void run() {
		Intent intent = getIntent();
		int routeId = intent.getIntExtra("route", Integer.MIN_VALUE);
		int year = intent.getIntExtra("year", -1);
		int month = intent.getIntExtra("month", -1);
		int day = intent.getIntExtra("day", -1);

		Route route = TransitDatabase.getRoute(routeId);			

		String routeName = route.toString();
		title = getResources().getString(R.string.timetable) + ": " + routeName;

		List tripStops = TransitDatabase.getActiveTripStops(routeId, year, month, day);
		// With no trips nothing is added to rowGroups, so populateTable shows the no-trip text.
		if (tripStops.size() == 0) {
			loadHandler.sendEmptyMessage(0);
		} else {
			TimeTableBuilder builder=new TimeTableBuilder();
			// TimeTableBuilder starts a new trip whenever the trip id changes, so each trip's
			// entries must come consecutively.
			for (Iterator iterator = tripStops.iterator(); iterator.hasNext();) {
				Departure d = (Departure) iterator.next();
				
				builder.addEntry(d);
			}	
			
			// Each group holds trips with the same stop id list, its columns sorted by first time.
			stopRows = builder.buildGroups();

			for(Iterator i = stopRows.iterator(); i.hasNext();) {
				TimeTableData data=(TimeTableData) i.next();
				
				addTimeTableData(data);
			}
			
			// Sent only after every group's rows are built, so populateTable sees the full list.
			loadHandler.sendEmptyMessage(0);
		}							
	}	

	public void showHelp(MenuItem item) {
		HelpDialog.showHelpDialog(this, R.string.help_route_timetable_day);
	}

}
