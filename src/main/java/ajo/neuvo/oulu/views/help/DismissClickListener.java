/*
 * Dismisses the dialog it was given when clicked; HelpDialog attaches it to the dialog's
 * help_dialog_master view.
 */
package ajo.neuvo.oulu.views.help;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {

    final Dialog dialog;

    DismissClickListener(Dialog d) {
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
