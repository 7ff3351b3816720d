package ajo.neuvo.oulu.views.timetable_hour;

/**
 * One timetable line: a route name and its time at the stop in seconds since midnight.
 */
public class TimeTableRow {
	private final String name;
	private final int time;
	private final int routeId;

	public TimeTableRow(boolean departure, String name, int time, int routeId) {
		this.name = name;
		this.time = time;
		this.routeId = routeId;
	}

	public String getName() {
		return name;
	}

	public int getTime() {
		return time;
	}

	public int getRouteId() {
		return routeId;
	}
}
