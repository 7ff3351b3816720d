/*
 * Holds one timetable group: headers is the stop id sequence its trips share, and each column is
 * one trip's arrival times aligned with headers. sortColumns orders the trips by first time with
 * the shared ColumnComparator.
 */
package ajo.neuvo.oulu.views.timetable_day;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimeTableData {
	private static final ColumnComparator columnComparator = new ColumnComparator();
	private List headers=new ArrayList();
	private List columns=new ArrayList();
	
	public TimeTableData(List header) {
		super();
		// Keeps the given list itself rather than a copy; TimeTableBuilder passes a fresh list for
		// each trip.
		headers=header;
	}
	
	public List getHeaders() {
		return headers;
	}
	
	public void addColumn(List col) {
		columns.add(col);
	}

	public List getColumns() {
		return columns;
	}
	
	public void sortColumns() {
		Collections.sort(columns, columnComparator);
	}

	@Override
	public String toString() {
		return "TimeTableData{" +
				"headers=" + headers +
				", allCols=" + columns +
				'}';
	}
}
