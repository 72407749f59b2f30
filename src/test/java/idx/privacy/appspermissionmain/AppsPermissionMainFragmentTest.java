/*
 * Tests the permission-group screen against the made-up apps that MadeUpApps installs. The test
 * opens the screen from the drawer, reads each group's name and app count, opens the Camera
 * group's app list, and then walks back twice. Every fragment change is followed by idle or
 * waitFor, because the screens load their adapters asynchronously.
 */
package idx.privacy.appspermissionmain;

import static idx.privacy.privacymain.MadeUpApps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import idx.privacy.MainActivity;
import idx.privacy.R;
import idx.privacy.TestLauncher;
import idx.privacy.appspermissiondetails.AppsPermissionDetailsFragmentImpl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppsPermissionMainFragmentTest {

    @Test
    public void groupsShowTheirAppCountsAndOpenTheAppsUsingThem() throws Exception {
        install();
        MainActivity activity = startMain();
        openDrawerItem(activity, R.string.privacy_apps_permission_menu);
        assertTrue(shown(activity) instanceof AppsPermissionMainFragmentImpl);
        final RecyclerView groups = shown(activity).getView().findViewById(R.id.permission_list);
        // The adapter is attached only once loading ends; rows read earlier would be missing.
        waitFor(() -> groups.getAdapter() != null);
        // Names and counts are read row by row, so the index of a name is also the index of its
        // count.
        List<String> names = rowTexts(groups, R.id.permission_list_name);
        List<String> counts = rowTexts(groups, R.id.apps_count);
        // Torch Plus and Notes ask for the camera; only Sms Spy for SMS; Clock's permissions are normal ones.
        assertEquals("2 apps", counts.get(names.indexOf("Camera")));
        assertEquals("1 app", counts.get(names.indexOf("Send sms")));
        // -1 means no row exists for Vibrate, so groups of normal permissions are not listed.
        assertEquals(-1, names.indexOf("Vibrate"));

        // The click goes to the row's background view, which opens the group.
        row(groups, names.indexOf("Camera")).findViewById(R.id.permission_list_background).performClick();
        idle();
        assertTrue(shown(activity) instanceof AppsPermissionDetailsFragmentImpl);
        final View screen = shown(activity).getView();
        assertEquals("Camera", ((TextView) screen.findViewById(R.id.page_title)).getText().toString());
        final RecyclerView apps = screen.findViewById(R.id.apps_list);
        waitFor(() -> apps.getAdapter() != null);
        // Sets are compared, so the order of the rows does not matter.
        assertEquals(new HashSet<>(Arrays.asList(TORCH, NOTES)), new HashSet<>(rowTexts(apps, R.id.app_list_name)));

        // A tap beside the back button stays; the back button goes back.
        screen.performClick();
        // Runs the fragment transaction the click may have posted before the screen is checked.
        idle();
        assertTrue(shown(activity) instanceof AppsPermissionDetailsFragmentImpl);
        screen.findViewById(R.id.go_back_button).performClick();
        idle();
        assertTrue(shown(activity) instanceof AppsPermissionMainFragmentImpl);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shown(activity).getView().findViewById(R.id.go_back_button).performClick();
        idle();
        // The second back leaves the permission screens entirely.
        assertTrue(!(shown(activity) instanceof AppsPermissionMainFragmentImpl));
        // Back shows the start screen again, which starts again: its work ends within the test.
        TestLauncher.awaitStart(activity);
    }
}
