/*
 * Holds one service's weekly running pattern and validity range, all set once by the constructor
 * and kept final; the weekday flags are read back through one getter per day.
 */
package ajo.neuvo.oulu.model;

/**
 * One calendar_items row: the weekdays a service runs on (1 runs, 0 does not) and its date range
 * as yyyyMMdd strings.
 */
public class ServiceCalendar {

    private final String serviceId;
    private final int monday;
    private final int tuesday;
    private final int wednesday;
    private final int thursday;
    private final int friday;
    private final int saturday;
    private final int sunday;
    /**
     * Dates stay as yyyyMMdd strings; in that fixed-width form, comparing two of them as strings
     * gives the same order as comparing the dates.
     */
    private final String startDate;
    private final String endDate;

    /**
     * Values are stored as given, in Monday-to-Sunday order; nothing checks that the flags are 0
     * or 1 or that startDate comes before endDate.
     */
    public ServiceCalendar(final String serviceId, final int monday, final int tuesday,
                           final int wednesday, final int thursday, final int friday,
                           final int saturday, final int sunday, final String startDate,
                           final String endDate) {
        this.serviceId = serviceId;
        this.monday = monday;
        this.tuesday = tuesday;
        this.wednesday = wednesday;
        this.thursday = thursday;
        this.friday = friday;
        this.saturday = saturday;
        this.sunday = sunday;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Returns the raw int flag rather than a boolean, so callers compare it with 1 or 0
     * themselves.
     */
    public int getMonday() {
        return monday;
    }

    public int getTuesday() {
        return tuesday;
    }

    public int getWednesday() {
        return wednesday;
    }

    public int getThursday() {
        return thursday;
    }

    public int getFriday() {
        return friday;
    }

    public int getSaturday() {
        return saturday;
    }

    public int getSunday() {
        return sunday;
    }
}
