/*
 * Sorts TimeTableRow entries by ascending time, which orders a stop's departures through the day.
 */
package ajo.neuvo.oulu.views.timetable_day;

import ajo.neuvo.oulu.views.timetable_hour.TimeTableRow;

import java.util.Comparator;

public class StopTimeComparator implements Comparator {

	public int compareByTime(TimeTableRow r1, TimeTableRow r2) {
		// E.g. 28800 against 30600 gives -1800, so the earlier row comes first.
		return r1.getTime() - r2.getTime();
	}

	@Override
	public int compare(Object lhs, Object rhs) {		
		return compareByTime((TimeTableRow) lhs, (TimeTableRow) rhs);
	}

}
