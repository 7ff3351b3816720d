package ajo.neuvo.oulu.views.timetable_day;

import ajo.neuvo.oulu.model.Departure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Collects departures trip by trip and merges trips with the same header sequence into one
 * TimeTableData. Entries of one trip must arrive next to each other, or the trip is split in two.
 */
public class TimeTableBuilder {
	private final List groups=new ArrayList();
	private List currentHeaders=null;
	private List currentColumns=null;	
	/**
	 * -1 marks that no entry has been seen yet, so the first entry resets without flushing.
	 */
	private long lastTripId=-1;
	
	private void resetCurrent() {
		currentHeaders = new ArrayList();
		currentColumns = new ArrayList();	
	}
		

	/**
	 * List.equals compares element by element, so trips with the same stop sequence, in the same
	 * order, share one table.
	 */
	private void flushCurrent() {
		for (Iterator it = groups.iterator(); it.hasNext();) {
			TimeTableData gx=(TimeTableData) it.next();
			
			List m = gx.getHeaders();
			if (m.equals(currentHeaders)) {
				gx.addColumn(currentColumns);
				return;
			}
		}
		// create new entry		
		TimeTableData g1=new TimeTableData(currentHeaders);
		groups.add(g1);
		g1.addColumn(currentColumns);
	}
	
	
	public List buildGroups() {
		// Flushes the last trip, which addEntry only flushes when a new trip begins. With no entry
		// there is no trip.
		if (currentHeaders != null) {
			flushCurrent();
		}
		
		for (Iterator i = groups.iterator(); i.hasNext();) {
			TimeTableData tabData=(TimeTableData) i.next();
			
			tabData.sortColumns();
		}
		
		return groups;
	}
	
	/**
	 * Adds a trip stop entry; an entry of a new trip flushes the collected one first.
	 * @param tripSt the trip stop to add
	 */
	public void addEntry(Departure tripSt) {
		// A change of trip id starts a new trip.
		if (tripSt.getTripId() != lastTripId) {
			// Flush current
			if (lastTripId != -1) {
				flushCurrent();
			}
			resetCurrent();
		}
		lastTripId = tripSt.getTripId();

		int headerStopId = tripSt.getStopId();
		int arrivalTime = tripSt.getArrivalTime();

		
		// Headers and columns grow together, so each column is as long as its header list.
		currentHeaders.add(headerStopId);
		currentColumns.add(arrivalTime);		
		
	}
}
