package ajo.neuvo.oulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import ajo.neuvo.oulu.database.TransitDatabase;
import ajo.neuvo.oulu.views.findtimetable.DatePickerActivity;
import ajo.neuvo.oulu.views.findtimetable.SelectRouteTimeTableActivity;
import ajo.neuvo.oulu.views.findtimetable.SelectStopTimeTableActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as its user and host do: starts it from the launcher, presses labelled buttons
 * and opens the screens they start. Statics are cleared first, as a new process would have them.
 */
public final class TestApp {

    public static void reset() {
        setStatic(TransitDatabase.class, "helper", null);
        setStatic(TransitDatabase.class, "database", null);
        setStatic(SelectRouteTimeTableActivity.class, "savedYear", -1);
        setStatic(SelectRouteTimeTableActivity.class, "selectedRouteId", null);
        setStatic(SelectStopTimeTableActivity.class, "savedYear", -1);
        setStatic(SelectStopTimeTableActivity.class, "selectedStopId", Integer.MIN_VALUE);
    }

    /** Launches MainActivity and waits until its StartupTask has copied and opened the database. */
    public static MainActivity start() {
        reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> getStatic(TransitDatabase.class, "database") != null);
        return main;
    }

    /** Presses the button whose label is the given string. */
    public static void click(Activity activity, int labelId) {
        View button = find(activity.getWindow().getDecorView(), activity.getString(labelId));
        assertNotNull("no button " + activity.getString(labelId), button);
        button.performClick();
        idle();
    }

    /** Builds, up to resumed, the screen that the given one started last, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Picks a date in the date picker opened from a selection screen; returns the screen it opens. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T pickDate(T selection, int year, int month, int day) {
        click(selection, R.string.change_date);
        DatePickerActivity picker = next(selection, DatePickerActivity.class);
        ((DatePicker) picker.findViewById(R.id.picker)).updateDate(year, month, day);
        click(picker, R.string.ok);
        return next(picker, (Class<T>) selection.getClass());
    }

    /** Chooses the spinner entry whose text starts with the label; returns its item. */
    public static Object choose(Activity activity, int spinnerId, String label) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (String.valueOf(spinner.getItemAtPosition(i)).startsWith(label)) {
                spinner.setSelection(i);
                idle();
                return spinner.getItemAtPosition(i);
            }
        }
        throw new AssertionError("no entry " + label);
    }

    /** A second connection to the app's copied database, for setting up and checking data. */
    public static SQLiteDatabase database(Context context) {
        return SQLiteDatabase.openDatabase(context.getDatabasePath("ajo_neuvo.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    /** Counts the adapter's redraws from now on, in the array's one element. */
    public static int[] redraws(Adapter adapter) {
        int[] count = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                count[0]++;
            }
        });
        return count;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that other threads finish. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static Object getStatic(Class<?> cls, String name) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void setStatic(Class<?> cls, String name, Object value) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
