/*
 * Tests the main screen under Robolectric. The first start copies and opens the database and shows
 * a disclaimer, and once it is answered later launches show no dialog. The flag button switches
 * the language by finishing and restarting the activity, and a new launch keeps that language. The
 * help menu item opens a dialog that closes on tap. Each test begins with TestApp.start, which
 * clears statics and waits for the database.
 */
package ajo.neuvo.oulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ajo.neuvo.oulu.database.TransitDatabase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Html;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startCopiesDatabaseAndShowsDisclaimerUntilAnswered() {
        MainActivity main = TestApp.start();

        assertTrue(main.getDatabasePath("ajo_neuvo.db").exists());
        // The counts come from the bundled database: four routes, and stop 1 named Kaupungintalo.
        assertEquals(4, TransitDatabase.getRoutes().size());
        assertEquals("Kaupungintalo", TransitDatabase.getStopById(1).getName());
        assertTrue(main.findViewById(R.id.flag_button).isShown());

        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(disclaimer.isShowing());
        disclaimer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        // The dialog must be gone once the main looper has processed the click.
        assertFalse(disclaimer.isShowing());

        // Launching again must not add a shown dialog, which shows that the answer was stored.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void flagSwitchesLanguageAndKeepsIt() {
        MainActivity main = TestApp.start();
        String english = main.getString(R.string.find_stop);
        assertEquals(R.drawable.flag_en, flagOf(main));

        // The click finishes this activity and starts a new MainActivity, which TestApp.next
        // builds from the started intent.
        main.findViewById(R.id.flag_button).performClick();
        assertTrue(main.isFinishing());
        MainActivity finnish = TestApp.next(main, MainActivity.class);
        assertEquals(R.drawable.flag_fi, flagOf(finnish));
        // The same string resource now resolves to different text, so resources load in the other
        // language.
        assertNotEquals(english, finnish.getString(R.string.find_stop));
        // This fails if no button carries the translated label.
        TestApp.click(finnish, R.string.find_stop);

        // A fresh launch without that intent must still show the Finnish flag, so the choice has
        // been saved.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.drawable.flag_fi, flagOf(restarted));
    }

    @Test
    public void helpItemShowsScreenHelpUntilTapped() {
        MainActivity main = TestApp.start();
        // The popup's menu gives a Menu that onCreateOptionsMenu can fill, so the help item can
        // then be fired by its id.
        PopupMenu menu = new PopupMenu(main, main.findViewById(R.id.flag_button));
        main.onCreateOptionsMenu(menu.getMenu());
        menu.getMenu().performIdentifierAction(R.id.help, 0);

        Dialog help = ShadowDialog.getLatestDialog();
        TextView text = help.findViewById(R.id.help_msg);
        // Html.fromHtml turns the marked-up help string into the plain text the dialog shows.
        assertEquals(Html.fromHtml(main.getString(R.string.help_main_menu)).toString(),
                text.getText().toString());
        // Tapping the dialog's root view is what closes it.
        help.findViewById(R.id.help_dialog_master).performClick();
        TestApp.idle();
        assertFalse(help.isShowing());
    }

    /**
     * Returns the resource id the flag's drawable was created from, read through its Robolectric
     * shadow.
     */
    private static int flagOf(MainActivity activity) {
        ImageButton flag = activity.findViewById(R.id.flag_button);
        return shadowOf(flag.getDrawable()).getCreatedFromResId();
    }
}
