/*
 * Orders trip columns by their first arrival time, so trips sort by when they start.
 */
package ajo.neuvo.oulu.views.timetable_day;

import java.util.Comparator;
import java.util.List;

public class ColumnComparator implements Comparator {

	public int compareFirstValue(List o1, List o2) {
		// Each list must be non-empty with an Integer first element, or get or the cast throws.
		int f1 = ((Integer) o1.get(0)).intValue();
		int f2 = ((Integer) o2.get(0)).intValue();
		return f1 - f2;
	}
	
	@Override
	public int compare(Object o1, Object o2) {		
		return compareFirstValue((List) o1, (List) o2);
	}

}
