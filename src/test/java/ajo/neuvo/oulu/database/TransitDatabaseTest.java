/*
 * Shows that a calendar_dates row with exception_type 0 for a service and date removes that
 * service's trips from both stop-time queries on that date only. The row is inserted through a
 * second connection to the copied file, and the app's queries see it afterwards.
 */
package ajo.neuvo.oulu.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ajo.neuvo.oulu.MainActivity;
import ajo.neuvo.oulu.TestApp;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TransitDatabaseTest {

    @Test
    public void cancellationOnADateStopsTheServiceThere() {
        MainActivity main = TestApp.start();
        // A window of 0 to 86400 seconds spans the whole day, so any stop time at stop 1 that day
        // counts.
        assertTrue(TransitDatabase.getStopTimesAtStop(1, 2026, Calendar.DECEMBER, 16, 0, 86400).size() > 0);
        assertTrue(TransitDatabase.getActiveTripStops(1, 2026, Calendar.DECEMBER, 16).size() > 0);

        SQLiteDatabase database = TestApp.database(main);
        // Calendar months are zero-based, so DECEMBER is 11, while date_str writes the month as 12
        // in yyyyMMdd form.
        database.execSQL("INSERT INTO calendar_dates (service_id, date_str, exception_type) VALUES (?, ?, ?)",
                new Object[] {"ARKI", "20261216", 0});
        database.close();
        assertEquals(0, TransitDatabase.getStopTimesAtStop(1, 2026, Calendar.DECEMBER, 16, 0, 86400).size());
        assertEquals(0, TransitDatabase.getActiveTripStops(1, 2026, Calendar.DECEMBER, 16).size());
        // The next day still has stop times, so the exception applies only to its own date.
        assertTrue(TransitDatabase.getStopTimesAtStop(1, 2026, Calendar.DECEMBER, 17, 0, 86400).size() > 0);
    }
}
