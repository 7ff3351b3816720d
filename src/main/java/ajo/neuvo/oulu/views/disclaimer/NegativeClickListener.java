/*
 * Handles the cancel button of the disclaimer. Like the OK handler, it commits "bye_bye" as true
 * synchronously and dismisses, so cancel also stops DisclaimerDialog from showing the notice
 * again.
 */
package ajo.neuvo.oulu.views.disclaimer;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class NegativeClickListener implements DialogInterface.OnClickListener {

    final DisclaimerDialog disclaimer;
    final SharedPreferences preferences;

    NegativeClickListener(DisclaimerDialog disclaimer, SharedPreferences preferences) {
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
