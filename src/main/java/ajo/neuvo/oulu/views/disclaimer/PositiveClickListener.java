/*
 * Handles the OK button of the disclaimer. It commits "bye_bye" as true synchronously, so the flag
 * is written before the dialog closes and DisclaimerDialog skips the notice on later calls.
 */
package ajo.neuvo.oulu.views.disclaimer;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class PositiveClickListener implements DialogInterface.OnClickListener {

    final DisclaimerDialog disclaimer;
    final SharedPreferences preferences;

    PositiveClickListener(DisclaimerDialog disclaimer, SharedPreferences preferences) {
        this.disclaimer = disclaimer;
        this.preferences = preferences;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("bye_bye", true).commit();
        dialog.dismiss();
    }
}
