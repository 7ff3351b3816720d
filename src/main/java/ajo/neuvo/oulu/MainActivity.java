/*
 * Main menu screen. On creation it starts database preparation on a background thread, shows the
 * disclaimer, applies the saved language, inflates the layout and sets the flag button to match
 * the current locale. Button handlers open favourite routes, favourite stops, route or stop
 * timetable search and the stop map, each as a new activity, and the options menu offers help.
 * Switching language toggles between Finnish and English and restarts the activity so that
 * onCreate runs again under the new locale.
 */
package ajo.neuvo.oulu;

import ajo.neuvo.oulu.views.LocaleManager;
import ajo.neuvo.oulu.views.disclaimer.DisclaimerDialog;
import ajo.neuvo.oulu.views.favouriteroutes.FavouriteRoutesActivity;
import ajo.neuvo.oulu.views.favouritestops.FavouriteStopsActivity;
import ajo.neuvo.oulu.views.findtimetable.SelectRouteTimeTableActivity;
import ajo.neuvo.oulu.views.findtimetable.SelectStopTimeTableActivity;
import ajo.neuvo.oulu.views.help.HelpDialog;
import ajo.neuvo.oulu.views.routevisualize.StopMapActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import java.util.Locale;

public class MainActivity extends Activity {



    /**
     * Runs StartupTask on a new thread, so onCreate carries on with the disclaimer and layout
     * without waiting for the database copy and init to finish.
     */
    private void startBackgroundTasks() {
        Thread startupThread = new Thread(new StartupTask(this));
        startupThread.start();
    }

    /** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        startBackgroundTasks();
        new DisclaimerDialog(this).showDisclaimer();
        // Apply saved locale
        LocaleManager.applySavedLocale(this);
        LocaleManager.applyConfiguration(this);
        setContentView(R.layout.main);

        // Locale.equals compares language, country and variant, so a locale such as English with a
        // country code does not equal Locale.ENGLISH and shows the Finnish flag.
        ImageButton flagButton = (ImageButton) findViewById(R.id.flag_button);
        // Update button image to reflect current language
        if (LocaleManager.getCurrent().equals(Locale.ENGLISH)) {
            flagButton.setImageResource(R.drawable.flag_en);
        } else {
            flagButton.setImageResource(R.drawable.flag_fi);
        }
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // The returned value comes from the superclass call after the help menu has been inflated
        // into it.
        getMenuInflater().inflate(R.menu.help_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }


	/**
	 * Each open handler takes a View because Android requires that signature for layout onClick
	 * handlers; the view itself is unused.
	 */
	public void openFavouriteRoutes(View view) {
		startActivity(new Intent(this, FavouriteRoutesActivity.class));
	}

    public void openFavouriteStops(View view) {
        startActivity(new Intent(this, FavouriteStopsActivity.class));
    }

    public void openFindRoute(View view) {
        startActivity(new Intent(this, SelectRouteTimeTableActivity.class));
    }

    public void openFindStop(View view) {
        startActivity(new Intent(this, SelectStopTimeTableActivity.class));
    }

    public void openShowMap(final View view) {
        Intent intent = new Intent(this, StopMapActivity.class);
        startActivity(intent);
    }

    /**
     * Takes a MenuItem to match the handler signature Android uses for menu item clicks.
     */
    public void showHelp(final MenuItem menuItem) {
        HelpDialog.showHelpDialog(this, R.string.help_main_menu);
    }

    /**
     * Any current locale other than exactly Locale.ENGLISH counts as Finnish here, so it switches
     * to English.
     */
    public void switchLanguage(View view) {
        // Toggle language between Finnish and English
        if (LocaleManager.getCurrent().equals(Locale.ENGLISH)) {
            LocaleManager.useFinnish(this);
        } else {
            LocaleManager.useEnglish(this);
        }
        // Restart activity to show changes
        Intent intent = getIntent();
        // Finishing and then restarting with the same intent recreates the screen, so the new
        // language and the matching flag image are applied by a fresh onCreate.
        finish();
        startActivity(intent);
    }

}
