/*
 * Orders stops by ascending stored distance with Float.compare, which the stop screen uses to sort
 * its lists nearest first.
 */
package ajo.neuvo.oulu.views.findtimetable;

import ajo.neuvo.oulu.model.Stop;

import java.util.Comparator;

public class StopDistanceComparator implements Comparator<Stop> {

	public int compareByDistance(Stop stop1, Stop stop2) {
		// An unknown -1 sorts first.
		return Float.compare(stop1.getDistance(), stop2.getDistance());
	}

	@Override
	public int compare(Stop stop1, Stop stop2) {
		return compareByDistance(stop1, stop2);
	}

	
}
