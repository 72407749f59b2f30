/*
 * Tests for the drawer's About, Activation code and Buy now actions when no licence is active.
 * Each test launches MainActivity through TestLauncher and opens an item through DrawerScreens. It
 * then inspects the dialog that ShadowDialog reports as the latest one shown. The app's state
 * preferences are read to compare stored values, and written to switch the active option.
 * VendorApiServer's recorded requests show whether a code registration reached the server.
 */
package idx.privacy.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.TextView;

import idx.privacy.DrawerScreens;
import idx.privacy.MainActivity;
import idx.privacy.R;
import idx.privacy.TestLauncher;
import idx.privacy.dialog.AboutDialog;
import idx.privacy.dialog.ActivationCodeDialog;
import idx.privacy.dialog.SubscriptionDialog;
import idx.privacy.model.ActivationState;
import idx.privacy.servers.VendorApiServer;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The drawer's About, Activation code and Buy now actions of an unlicensed app. */
@RunWith(RobolectricTestRunner.class)
public class DrawerActionsTest {

    /**
     * Robolectric's application for this test, whose preferences and strings the app under test
     * also uses.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The preferences file the app keeps its state in: the test reads the stored device id and
     * active option from it, and writes the active option.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

    @Test
    public void aboutDialogShowsTheStoredStateAndCloses() {
        MainActivity activity = TestLauncher.launch();
        DrawerScreens.open(activity, R.string.about);
        // getLatestDialog returns whichever dialog was shown last, so it must be read right after
        // the drawer item is opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AboutDialog && dialog.isShowing());
        TextView key = dialog.findViewById(R.id.license_number);
        TextView id = dialog.findViewById(R.id.android_id);
        // The device id comes from the id look-up, the key from the (refusing) key server.
        TestLauncher.waitFor(() -> key.getText().length() > 0 && id.getText().length() > 0);

        // With no licence, the version line is the version followed by the trial-expired status,
        // and the validity and activation-date fields show the "- - -" placeholder.
        assertEquals("Version 1.0 " + app.getString(R.string.trial_expired_status), text(dialog, R.id.version));
        assertEquals("- - -", text(dialog, R.id.license_validity));
        assertEquals("- - -", text(dialog, R.id.activation_date));
        // The id shown must be the very value the app stored under "android_id".
        assertEquals(prefs.getString("android_id", null), id.getText().toString());
        // The key server refuses, so the key field ends up with the placeholder; the wait above
        // only checked that it is no longer empty.
        assertEquals("- - -", key.getText().toString());
        assertEquals(app.getString(R.string.all_rights_reserved), text(dialog, R.id.rights_reserved));
        Spanned policy = (Spanned) ((TextView) dialog.findViewById(R.id.privacy_policy)).getText();
        // The privacy policy text is a Spanned carrying exactly one URLSpan, so it shows one link.
        assertEquals(1, policy.getSpans(0, policy.length(), URLSpan.class).length);

        // The close button dismisses the dialog in place, with no further confirmation.
        dialog.findViewById(R.id.close_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void activationCodeDialogSendsTheCodeAndOtherStatesGetTheirAnswer() {
        MainActivity activity = TestLauncher.launch();
        DrawerScreens.open(activity, R.string.activation_code);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ActivationCodeDialog && dialog.isShowing());
        // The four code fields, in the order their parts are typed.
        int[] ids = {R.id.code_edit_text_1, R.id.code_edit_text_2, R.id.code_edit_text_3, R.id.code_edit_text_4};
        for (int i = 0; i < ids.length; i++) {
            EditText field = dialog.findViewById(ids[i]);
            // Field i gets "zz00" followed by i, so the parts run "zz000" to "zz003".
            field.setText("zz00" + i);
            // the window wraps its content: each field is wide enough to show its whole part
            DrawerScreens.idle();
            // The space left for text is the width minus both total paddings, and it must fit the
            // capital form of the part.
            assertTrue(field.getWidth() - field.getTotalPaddingLeft() - field.getTotalPaddingRight()
                    >= field.getPaint().measureText("ZZ00" + i));
        }
        // The Activate button's label must fit on a single line.
        assertEquals(1, ((TextView) dialog.findViewById(R.id.button_activate)).getLineCount());
        // Registration requests already recorded are counted first, so the wait below can look for
        // exactly one more.
        int before = registrations();
        dialog.findViewById(R.id.button_activate).performClick();
        assertFalse(dialog.isShowing());
        // Waits until one new registration request has arrived and the toast reports that the code
        // could not be registered.
        TestLauncher.waitFor(() -> registrations() == before + 1
                && app.getString(R.string.unable_to_register_code).equals(ShadowToast.getTextOfLatestToast()));
        // A refused registration leaves the active option at OPTION_NONE.
        assertEquals(ActivationState.OPTION_NONE, prefs.getInt("current_active_option", 0));
        DrawerScreens.open(activity, R.string.activation_code);
        // The dialog can be opened again and closed with its close button.
        ShadowDialog.getLatestDialog().findViewById(R.id.close_button).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With nothing active, Buy now shows the subscription dialog.
        DrawerScreens.open(activity, R.string.buy_now);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubscriptionDialog);

        // A stored code or subscription gets a message instead of a dialog.
        prefs.edit().putInt("current_active_option", ActivationState.OPTION_CODE).commit();
        // handle returns true and shows a toast instead of a dialog.
        assertTrue(new CodeActivationHandler().handle(activity));
        assertEquals(app.getString(R.string.code_already_activated), ShadowToast.getTextOfLatestToast());
        prefs.edit().putInt("current_active_option", ActivationState.OPTION_SUBSCRIBED).commit();
        assertTrue(new SubscriptionHandler().handle(activity));
        assertEquals(app.getString(R.string.you_are_already_subscribed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the text of a TextView in the dialog; it fails with a ClassCastException if the id
     * names another kind of view.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Counts every recorded request whose path ends in "/registration.php"; requests to other
     * endpoints are ignored.
     */
    private static int registrations() {
        int n = 0;
        for (RecordedRequest request : VendorApiServer.requests()) {
            if (request.getPath().endsWith("/registration.php")) {
                n++;
            }
        }
        return n;
    }
}
