package ajo.neuvo.oulu.views.help;

import ajo.neuvo.oulu.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 *
 * Shows a help dialog, whose help message string is given as an argument to the static
 * showHelpDialog -method, normally by selection of the help button from the action bar.
 *
 */

public class HelpDialog {

    public static void showHelpDialog(Context context, int helpMsgStringId) {
        final Dialog dialog = new Dialog(context);
        // Must precede setContentView, because Android rejects window features requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ARGB: alpha 0x88 (136/255, about 53%) over black dims what lies behind.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x88000000));
        dialog.setContentView(R.layout.help_dialog_main);
        dialog.setCanceledOnTouchOutside(true);
        TextView helpText = (TextView) dialog.findViewById(R.id.help_msg);
        // The string resource is parsed as HTML, so markup in it is rendered.
        helpText.setText(Html.fromHtml(context.getString(helpMsgStringId)));
        View master = dialog.findViewById(R.id.help_dialog_master);
        master.setOnClickListener(new DismissClickListener(dialog));
        dialog.show();
    }
}
