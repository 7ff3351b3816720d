package ajo.neuvo.oulu.views.findtimetable;

import ajo.neuvo.oulu.model.Stop;

import java.util.Comparator;

public class StopDistanceComparator implements Comparator<Stop> {

	public int compareByDistance(Stop stop1, Stop stop2) {
		// The difference is cut to an int, so stops under 1 m apart compare equal and an unknown
		// -1 sorts first.
		return (int) (stop1.getDistance() - stop2.getDistance());
	}

	@Override
	public int compare(Stop stop1, Stop stop2) {
		return compareByDistance(stop1, stop2);
	}

	
}
