/*
 * Tests the dark web scanner's screens: the scanner screen with its breach totals, the run screen
 * shown during a look-up, and the results screen. A fresh MainActivity is started before each
 * test, and the screens are opened and read through DrawerScreens helpers. Look-ups finish after
 * background work and delayed main-looper tasks, so results() sleeps and advances the looper's
 * clock until the results fragment appears. The password test finishes by checking every request
 * VendorApiServer recorded.
 */
package idx.privacy.darkwebscanner;

import static idx.privacy.DrawerScreens.idle;
import static idx.privacy.DrawerScreens.open;
import static idx.privacy.DrawerScreens.row;
import static idx.privacy.DrawerScreens.shown;
import static idx.privacy.DrawerScreens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import idx.privacy.MainActivity;
import idx.privacy.R;
import idx.privacy.darkwebscannerresults.DarkWebScannerResultsFragment;
import idx.privacy.darkwebscannerrun.DarkWebScannerRunFragment;
import idx.privacy.servers.VendorApiServer;

import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DarkWebScannerTest {

    /**
     * Set anew before each test.
     */
    private MainActivity activity;

    @Before
    public void start() {
        activity = startMain();
    }

    private Fragment current() {
        // Idling first commits any pending fragment transaction before contentFrame is looked up.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    /** Runs the main looper, its clock included, until the results screen is shown. */
    private View results() throws Exception {
        // Up to 500 rounds, each sleeping 10 ms for background work and advancing the looper clock
        // by 200 ms so delayed posts fire; at most 100 seconds of looper time.
        for (int i = 0; i < 500 && !(current() instanceof DarkWebScannerResultsFragment); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // Fails if the results screen has not appeared after the last round.
        assertTrue(current() instanceof DarkWebScannerResultsFragment);
        return current().getView();
    }

    /**
     * Types the input, then presses scan; the caller idles or waits afterwards.
     */
    private static void scan(View scanner, String input) {
        ((EditText) scanner.findViewById(R.id.input_field)).setText(input);
        scanner.findViewById(R.id.dark_web_scan).performClick();
    }

    /**
     * Returns one of the View visibility constants, such as View.VISIBLE, View.INVISIBLE or
     * View.GONE.
     */
    private static int visible(View screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void scannerShowsBreachTotalsAndRefusesAnEmptyInput() throws Exception {
        final View scanner = open(activity, R.string.dark_web_scanner_menu);
        TextView websites = scanner.findViewById(R.id.breached_websites_count);
        // The totals show "-" until loaded, so the loop polls up to 500 times, 10 ms apart.
        for (int i = 0; i < 500 && websites.getText().toString().equals("-"); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("3", websites.getText().toString());
        assertEquals("7000", ((TextView) scanner.findViewById(R.id.breached_accounts_count)).getText().toString());

        // Input made only of spaces counts as empty: a toast is shown and assertSame checks that
        // the same scanner screen stays.
        scan(scanner, "   ");
        assertEquals(activity.getString(R.string.dark_web_input_empty), ShadowToast.getTextOfLatestToast());
        assertSame(scanner, shown(activity));
    }

    @Test
    public void emailLookUpShowsProgressThenFoundOrNotFoundAndScansAgain() throws Exception {
        View scanner = open(activity, R.string.dark_web_scanner_menu);
        scan(scanner, "alice@example.com");
        // The run screen appears at once: the first line is visible and a later one hidden, the
        // first dot is fully opaque and the second dimmed to 0.3.
        assertTrue(current() instanceof DarkWebScannerRunFragment);
        View run = current().getView();
        assertEquals(View.VISIBLE, visible(run, R.id.text_view_1));
        assertEquals(View.INVISIBLE, visible(run, R.id.text_view_15));
        assertEquals(1f, ((ImageView) run.findViewById(R.id.dot_1)).getAlpha(), 0);
        // A delta of 0 demands the exact alpha value.
        assertEquals(0.3f, ((ImageView) run.findViewById(R.id.dot_2)).getAlpha(), 0);

        View found = results();
        assertEquals(View.VISIBLE, visible(found, R.id.email_found));
        assertEquals(View.GONE, visible(found, R.id.email_not_found));
        assertEquals("2", ((TextView) found.findViewById(R.id.breaches_count)).getText().toString());
        RecyclerView breaches = found.findViewById(R.id.breaches_list);
        // The count shown must match the number of breach rows in the list.
        assertEquals(2, breaches.getAdapter().getItemCount());
        // Each row in the list is itself a TextView.
        assertTrue(((TextView) row(breaches, 0)).getText().length() > 0);

        // Scan again returns to the scanner screen.
        found.findViewById(R.id.dark_web_scan_again).performClick();
        assertTrue(current() instanceof DarkWebScannerFragmentImpl);

        scan(shown(activity), "nobody@example.com");
        View notFound = results();
        assertEquals(View.VISIBLE, visible(notFound, R.id.email_not_found));
        assertEquals(View.GONE, visible(notFound, R.id.email_found));
    }

    @Test
    public void passwordLookUpSendsOnlyAHashPrefixAndShowsHowOftenItWasSeen() throws Exception {
        View scanner = open(activity, R.string.dark_web_scanner_menu);
        scanner.findViewById(R.id.select_dark_web_scan_type).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the list item at position TYPE_PASSWORD picks the password type; no view and an
        // id of 0 are passed.
        dialog.getListView().performItemClick(null, DarkWebScannerFragmentImpl.TYPE_PASSWORD, 0);
        idle();
        assertEquals(activity.getString(R.string.dark_web_type_password),
                ((TextView) scanner.findViewById(R.id.select_type_text_view)).getText().toString());

        scan(scanner, "password123");
        View seen = results();
        assertEquals(View.VISIBLE, visible(seen, R.id.password_seen));
        assertEquals(View.GONE, visible(seen, R.id.password_not_seen));
        assertEquals("Seen 2500 times", ((TextView) seen.findViewById(R.id.password_count)).getText().toString());

        seen.findViewById(R.id.dark_web_scan_again).performClick();
        assertTrue(current() instanceof DarkWebScannerFragmentImpl);
        // The second look-up uses the scanner screen that is shown now, since scan again replaced
        // the earlier one.
        scan(shown(activity), "not-in-the-data-7");
        View notSeen = results();
        assertEquals(View.VISIBLE, visible(notSeen, R.id.password_not_seen));
        assertEquals(View.GONE, visible(notSeen, R.id.password_seen));

        // After both look-ups, no recorded request path may contain the typed password or the
        // fixed hex string.
        for (RecordedRequest request : VendorApiServer.requests()) {
            assertFalse(request.getPath(), request.getPath().contains("password123"));
            assertFalse(request.getPath(), request.getPath().contains("CBFDAC6008F9"));
        }
    }
}
