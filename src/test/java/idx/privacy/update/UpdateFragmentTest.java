/*
 * Checks the update screen against a local store-page server whose published version the test
 * sets. With 1.1 published over an installed 1.0, the screen reports not installed and Update
 * opens the store page. With 1.0 published, it reports installed and Update only shows a toast.
 * Each phase waits for the status line and for the progress bar to stop being visible before it
 * acts.
 */
package idx.privacy.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import idx.privacy.DrawerScreens;
import idx.privacy.MainActivity;
import idx.privacy.R;
import idx.privacy.TestLauncher;
import idx.privacy.servers.StorePageServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The update screen: installed and published versions, and its Update button. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void updateOpensTheStoreForANewerVersionAndOtherwiseSaysItIsInstalled() throws Exception {
        idx.privacy.alarm.AlarmsTest.freshPresenter();
        MainActivity activity = TestLauncher.launch();
        // Publishing 1.1 before the screen opens makes the fetched version newer than the
        // installed 1.0 that the next assertion reads.
        StorePageServer.publish("1.1");
        View screen = openUpdate(activity, R.string.update_status_not_installed);
        assertEquals(app.getString(R.string.shield_version_text) + "1.0", text(screen, R.id.text_first_line_2));
        // Clearing the activities started earlier ensures the next one recorded is the one the
        // click starts.
        shadowOf(app).clearNextStartedActivities();
        screen.findViewById(R.id.button_update_app).performClick();
        TestLauncher.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The click must open a VIEW intent on the store's details page for package idx.privacy.
        assertEquals("https://play.google.com/store/apps/details?id=idx.privacy&hl=en", store.getDataString());

        // Once the installed version is the published one, Update only says so.
        StorePageServer.publish("1.0");
        // A fresh launch makes the screen fetch the published version again, and this time it sees
        // 1.0.
        screen = openUpdate(TestLauncher.launch(), R.string.update_status_installed);
        ShadowToast.reset();
        shadowOf(app).clearNextStartedActivities();
        screen.findViewById(R.id.button_update_app).performClick();
        TestLauncher.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.latest_version_already_installed), ShadowToast.getTextOfLatestToast());
        // No activity is started, so the toast is the only outcome of the click.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Opens the screen from the drawer and waits until the second status line shows the expected
     * string and the progress bar is no longer visible, so the version check is done before any
     * click.
     */
    private View openUpdate(MainActivity activity, int status) {
        View screen = DrawerScreens.open(activity, R.string.update_menu);
        String expected = app.getString(status);
        TestLauncher.waitFor(() -> expected.equals(text(screen, R.id.text_second_line_2))
                && screen.findViewById(R.id.progress_bar_2).getVisibility() != View.VISIBLE);
        return screen;
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
