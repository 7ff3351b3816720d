/*
 * Lets the user pick a timetable date and hands it back to the stop or route selection screen that
 * opened it. onCreate reads which screen that was from the "route" and "stop" extras, then
 * initPicker shows the date passed in, or today. ok starts that screen again with the picker's
 * date, while cancel starts it with the date that came in, so the year, month and day extras are
 * filled either way. Months are 0-based, as Calendar and DatePicker use them.
 */
package ajo.neuvo.oulu.views.findtimetable;

import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.database.TransitDatabase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerActivity extends Activity {

    private boolean routeMode = false;
    private boolean stopMode = false;
    /**
     * The date received at start, kept so cancel can send it back unchanged; onCreate replaces the
     * -1 values through initPicker before any button can be pressed.
     */
    private int selectedYear = -1;
    private int selectedMonth = -1;
    private int selectedDay = -1;

    private void initPicker() {
        DatePicker picker = (DatePicker) findViewById(R.id.picker);
        Intent intent = getIntent();

        Calendar cal = Calendar.getInstance();
        int defaultYear = cal.get(Calendar.YEAR);
        int defaultMonth = cal.get(Calendar.MONTH);
        int defaultDay = cal.get(Calendar.DAY_OF_MONTH);

        // Initialize the DatePicker to the right date
        int year = intent.getIntExtra("year", defaultYear);
        // Each missing extra falls back to today's value on its own, so a lone "year" extra is
        // combined with today's month and day.
        int month = intent.getIntExtra("month", defaultMonth);
        int day = intent.getIntExtra("day", defaultDay);
        this.selectedDay = day;
        this.selectedMonth = month;
        this.selectedYear = year;

        picker.updateDate(year, month, day);
    }

    public void cancel(View view) {
        Intent intent = null;
        if (routeMode) {
            // Route mode
            intent = new Intent(this, SelectRouteTimeTableActivity.class);
        }
        // This is checked after route mode, so if both extras were true the stop screen would be
        // started.
        if (stopMode) {
            // Stop mode
            intent = new Intent(this, SelectStopTimeTableActivity.class);
        }

        intent.putExtra("year", this.selectedYear);
        intent.putExtra("month", this.selectedMonth);
        intent.putExtra("day", this.selectedDay);
        startActivity(intent);
    }

    public void ok(View view) {

        DatePicker picker = (DatePicker) findViewById(R.id.picker);
        int year = picker.getYear();
        int month = picker.getMonth();
        int day = picker.getDayOfMonth();

        Intent intent = null;
        if (routeMode) {
            // Route mode
            intent = new Intent(this, SelectRouteTimeTableActivity.class);
        }
        if (stopMode) {
            // Stop mode
            intent = new Intent(this, SelectStopTimeTableActivity.class);
        }

        intent.putExtra("year", year);
        intent.putExtra("month", month);
        intent.putExtra("day", day);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_picker);
        TransitDatabase.init(this);
        Intent intent = getIntent();
        this.routeMode = intent.getBooleanExtra("route", false);
        this.stopMode = intent.getBooleanExtra("stop", false);
        initPicker();
    }
}
