/*
 * Launches the app without a licence, opens the activation code screen the launch starts, and
 * drives its four code fields. It checks typing, pasting, the enabled state of Activate and the
 * registration request sent to the licence server (VendorApiServer), which refuses the code. The
 * helpers tap views with real touch events and pick registration requests out of the server's
 * recorded traffic.
 */
package idx.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import idx.privacy.model.ActivationState;
import idx.privacy.servers.VendorApiServer;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The activation code screen that the start opens for an unlicensed app. */
@RunWith(RobolectricTestRunner.class)
public class ActivationCodeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void codeIsEnteredPastedAndRefusedByTheLicenceServer() {
        TestLauncher.launch();
        // The screen is built from the exact intent the launch started, so it gets the same
        // extras.
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivationCodeActivity screen = Robolectric.buildActivity(ActivationCodeActivity.class, started).setup().get();
        EditText[] fields = {screen.findViewById(R.id.code_edit_text_1), screen.findViewById(R.id.code_edit_text_2),
                screen.findViewById(R.id.code_edit_text_3), screen.findViewById(R.id.code_edit_text_4)};
        View activate = screen.findViewById(R.id.button_activate);

        // Five characters move on to the next field; nineteen cannot be sent.
        fields[0].setText("ab1de");
        assertTrue(fields[1].isFocused());
        fields[1].setText("FGHIJ");
        fields[2].setText("KLMNO");
        fields[3].setText("PQRS");
        // Five, five, five and four characters make nineteen, one short of a full code, so
        // Activate stays disabled.
        assertFalse(activate.isEnabled());
        int before = registrations();
        tap(activate);
        // Gives any work started by the tap a chance to run before the count is compared.
        TestLauncher.waitFor(() -> true);
        assertEquals(before, registrations());

        // A pasted XXXXX-XXXXX-XXXXX-XXXXX fills all four fields and enables Activate.
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("code", "ab1de-FGHIJ-KLMNO-PQRST"));
        // Pasting into the third field still spreads the four dash-separated groups over all four
        // fields.
        fields[2].onTextContextMenuItem(android.R.id.paste);
        assertEquals("PQRST", fields[3].getText().toString());
        assertEquals("ab1de", fields[0].getText().toString());
        assertTrue(activate.isEnabled());

        tap(activate);
        TestLauncher.waitFor(() -> registrations() == before + 1);
        // The body is cloned so that reading it here leaves the recorded buffer unread for later
        // reads.
        String sent = lastRegistration().getBody().clone().readUtf8();
        // The code is sent upper-cased and without dashes: "ab1de" becomes "AB1DE", followed by
        // the other three groups.
        assertTrue(sent, sent.contains("code=AB1DEFGHIJKLMNOPQRST"));
        TestLauncher.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.unable_to_register_code), ShadowToast.getTextOfLatestToast());
        // After the refusal no option is active, no code is stored and the screen stays open for
        // another try.
        SharedPreferences prefs = app.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        assertEquals(ActivationState.OPTION_NONE, prefs.getInt("current_active_option", 0));
        assertFalse(prefs.contains("active_code"));
        assertFalse(screen.isFinishing());
    }

    /**
     * Sends a down and an up event 50 ms apart at (1, 1), so the click goes through the view's
     * touch handling, which ignores a disabled view, rather than through performClick.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static int registrations() {
        return registrationRequests().size();
    }

    private static RecordedRequest lastRegistration() {
        java.util.List<RecordedRequest> all = registrationRequests();
        return all.get(all.size() - 1);
    }

    private static java.util.List<RecordedRequest> registrationRequests() {
        java.util.List<RecordedRequest> found = new java.util.ArrayList<>();
        for (RecordedRequest request : VendorApiServer.requests()) {
            // Only requests whose path ends in "/registration.php" count, in the server's arrival
            // order.
            if (request.getPath().endsWith("/registration.php")) {
                found.add(request);
            }
        }
        return found;
    }
}
