/*
 * Checks the uninstall screen's first step. With this app registered as an active device admin,
 * opening the screen from the drawer shows step one. Pressing the remove button deactivates the
 * admin, moves the text to step two and hides the button.
 */
package idx.privacy.uninstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import idx.privacy.DrawerScreens;
import idx.privacy.MainActivity;
import idx.privacy.R;
import idx.privacy.devicemanager.PrivacyAdminReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UninstallFragmentTest {

    @Test
    public void removeFromAdministratorsRemovesThisAppsAdmin() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName admin = new ComponentName(app, PrivacyAdminReceiver.class);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Without an active admin first, isAdminActive would already be false and the later
        // assertFalse would prove nothing.
        shadowOf(dpm).setActiveAdmin(admin);

        MainActivity activity = DrawerScreens.startMain();
        View root = DrawerScreens.open(activity, R.string.uninstall_menu);
        assertTrue(activity.getCurrentFragment() instanceof UninstallFragmentImpl);
        TextView step = root.findViewById(R.id.step);
        assertEquals(app.getString(R.string.uninstall_step_1), step.getText().toString());

        root.findViewById(R.id.remove_from_administrators).performClick();
        // Idling lets any work the click posted to the main looper finish before the admin state
        // and the step text are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dpm.isAdminActive(admin));
        assertEquals(app.getString(R.string.uninstall_step_2), step.getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.remove_from_administrators).getVisibility());
    }
}
