/*
 * Keeps the app's chosen language, English or Finnish, in a static field and in shared preferences
 * under the key locale. applySavedLocale picks the saved value. With none saved, it chooses
 * Finnish when the default locale's country is FI and English otherwise. applyConfiguration then
 * pushes the current locale into the activity's resources, so it must follow a change for that
 * change to take effect.
 */
package ajo.neuvo.oulu.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocaleManager {

    /**
     * Starts as the device default until applySavedLocale or a use method replaces it.
     */
    private static Locale current = Locale.getDefault();

    public static Locale getCurrent() {return current;}

    public static void applySavedLocale(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences("ajo.neuvo", Context.MODE_PRIVATE);
        String language = pref.getString("locale", "");
        if (language.equals("")) {
            String country =Locale.getDefault().getCountry();
            if (country.equalsIgnoreCase("fi")) {
                language = "fi";
            } else {
                language = "en";
            }
        }
        if (language.equals("en")) {
            useEnglish(activity);
        } else {
            useFinnish(activity);
        }
    }

    public static void useFinnish(Activity activity) {
        current = new Locale("fi");
        saveLocale(activity);
    }

    public static void useEnglish(Activity activity) {
        current = Locale.ENGLISH;
        saveLocale(activity);
    }

    public static void applyConfiguration(Activity activity) {
        Resources resources = activity.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = current;
        resources.updateConfiguration(configuration, metrics);
    }

    private static void saveLocale(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("ajo.neuvo", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = prefs.edit();
        // Every locale other than English is stored as fi, matching the two values
        // applySavedLocale reads back.
        String value = current.equals(Locale.ENGLISH)?"en":"fi";
        et.putString("locale", value);
        et.apply();
    }
}
