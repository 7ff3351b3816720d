/*
 * Adapts an array of TimeTableRow to list items, each showing the row's name and its time as HH:MM
 * through formatTime.
 */
package ajo.neuvo.oulu.views.timetable_day;

import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.views.timetable_hour.TimeTableRow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class TimeRowAdapter extends ArrayAdapter {
	private final Context context;
	private final TimeTableRow[] rows;
	
	public TimeRowAdapter(Context context, TimeTableRow[] objects) {
		super(context, R.layout.timetable_hour_row, objects);
		this.context = context;
		this.rows = objects;
	}

	/**
	 * Converts seconds since midnight to zero-padded HH:MM, dropping leftover seconds. E.g. 30660
	 * gives hour 8 and minute (30660 - 28800) / 60 = 31, so 08:31; 90300 gives 25:05, as hours are
	 * not wrapped at 24.
	 */
	public static String formatTime(int time) {
		int hour = time / 60 / 60;
		int minute = ((time - (hour * 60 * 60)) / 60);
		
		String hourStr = ""+hour;
		if (hourStr.length() == 1) {			
			hourStr = "0" + hourStr;
		} 
		String minuteStr = ""+minute;
		if (minuteStr.length() == 1) {
			minuteStr = "0" + minuteStr;
		}
		
		return hourStr + ":" + minuteStr;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.timetable_day_row, parent, false);
		TextView stopNameView = (TextView) rowView.findViewById(R.id.stop_name);
		// rows is the same array handed to the superclass, so position indexes it directly.
		TimeTableRow rowData = rows[position];
		stopNameView.setText(rowData.getName());
		
		TextView tview = (TextView) rowView.findViewById(R.id.absolute_time);
		int time = rowData.getTime();
		
		tview.setText(formatTime(time));		
					
		return rowView;
	}
}
