package ajo.neuvo.oulu.views.timetable_hour;

import ajo.neuvo.oulu.views.timetable_day.TimeRowAdapter;

import java.util.Calendar;

public class TimeUtils {

	/**
	 * Seconds since midnight now, in the same form as the timetable times.
	 */
	public static int getCurrentSeconds() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
	}

	public static String formatTime(int time) {
		return TimeRowAdapter.formatTime(time);
	}
}
