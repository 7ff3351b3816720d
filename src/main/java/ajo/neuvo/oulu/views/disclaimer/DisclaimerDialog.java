/*
 * Shows a notice that support is ending, unless the "bye_bye" flag in the private "ajo.neuvo"
 * preferences is already true. Both buttons go to listeners that set that flag and dismiss the
 * dialog, so the notice returns on each showDisclaimer call until one of the buttons is pressed.
 */
package ajo.neuvo.oulu.views.disclaimer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

public class DisclaimerDialog {
    private final String message =
            (
            "Support this software will be discontinued in the near future." +
            "The real-time locations will stop working and timetables will not be updated." +
            "Try Nysse or something.\n\n" +
            "Ajo-Neuvon päivittäminen lopetetaan lähiaikoina, jolloin reaali-aikaiset sijaintiedot" +
            "lakkaavat näkymästä. Aikatauluja ei myöskään enää päivitetä. Käyttäkää vaikka Nysseä."
            );
    private Activity activity;

    public DisclaimerDialog(Activity activity) {
        this.activity = activity;
    }

    public void showDisclaimer() {
        SharedPreferences preferences = activity.getSharedPreferences("ajo.neuvo", Context.MODE_PRIVATE);
        // A missing key reads as false, so the first call shows the dialog.
        boolean by_bye = preferences.getBoolean("bye_bye", false);
        if (!by_bye) {
            // Not cancelable, so the back key or an outside touch can't close it; only a button
            // can, and each button's listener sets the flag.
            new AlertDialog.Builder(activity)
                    .setTitle("Heippa/Bye")
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new PositiveClickListener(this, preferences))
                    .setNegativeButton(android.R.string.cancel, new NegativeClickListener(this, preferences))
                    .create()
                    .show();
        }
    }
}
