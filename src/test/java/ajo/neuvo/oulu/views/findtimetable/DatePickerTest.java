/*
 * Checks the date picker reached from both timetable search screens: it opens on today, OK returns
 * the picked date, and Cancel returns the date the picker was opened with. The returned date is
 * read back from the relaunched selection screen's "year", "month" and "day" intent extras and
 * from its date label.
 */
package ajo.neuvo.oulu.views.findtimetable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import ajo.neuvo.oulu.MainActivity;
import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.TestApp;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {

    @Test
    public void okSendsPickedDateBackAndCancelTheOpenedOne() {
        MainActivity main = TestApp.start();
        TestApp.click(main, R.string.find_route);
        SelectRouteTimeTableActivity routes = TestApp.next(main, SelectRouteTimeTableActivity.class);
        TestApp.click(routes, R.string.change_date);
        DatePickerActivity picker = TestApp.next(routes, DatePickerActivity.class);
        DatePicker shown = picker.findViewById(R.id.picker);
        // The picker must open on today's date by the device clock, with months zero-based as
        // Calendar counts them.
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR), shown.getYear());
        assertEquals(today.get(Calendar.MONTH), shown.getMonth());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), shown.getDayOfMonth());

        // January is month 0 in both Calendar and DatePicker, so the "month" extra is expected as
        // 0.
        shown.updateDate(2027, Calendar.JANUARY, 3);
        TestApp.click(picker, R.string.ok);
        SelectRouteTimeTableActivity picked = TestApp.next(picker, SelectRouteTimeTableActivity.class);
        assertDate(picked, 2027, Calendar.JANUARY, 3);

        TestApp.click(picked, R.string.change_date);
        DatePickerActivity again = TestApp.next(picked, DatePickerActivity.class);
        ((DatePicker) again.findViewById(R.id.picker)).updateDate(2027, Calendar.JUNE, 1);
        // June was set but cancelled, so the screen must come back with January 3, the date the
        // picker was given.
        TestApp.click(again, R.string.cancel);
        assertDate(TestApp.next(again, SelectRouteTimeTableActivity.class), 2027, Calendar.JANUARY, 3);

        TestApp.click(main, R.string.find_stop);
        SelectStopTimeTableActivity stops = TestApp.next(main, SelectStopTimeTableActivity.class);
        // The stop screen is checked through TestApp.pickDate, whose returned screen must carry
        // February 14.
        assertDate(TestApp.pickDate(stops, 2027, Calendar.FEBRUARY, 14), 2027, Calendar.FEBRUARY, 14);
    }

    private static void assertDate(Activity selection, int year, int month, int day) {
        Intent intent = selection.getIntent();
        // The -1 defaults make a missing extra fail, since no real date field is negative.
        assertEquals(year, intent.getIntExtra("year", -1));
        assertEquals(month, intent.getIntExtra("month", -1));
        assertEquals(day, intent.getIntExtra("day", -1));
        // The expected label uses the default locale's date format, the same format the screen is
        // compared against, so the test holds in any locale.
        String expected = DateFormat.getDateInstance().format(new GregorianCalendar(year, month, day).getTime());
        assertEquals(expected, ((TextView) selection.findViewById(R.id.date_text)).getText().toString());
    }
}
