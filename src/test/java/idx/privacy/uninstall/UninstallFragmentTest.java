package idx.privacy.uninstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import idx.privacy.R;
import idx.privacy.devicemanager.PrivacyAdminReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UninstallFragmentTest {

    @Test
    public void removeFromAdministratorsRemovesThisAppsAdmin() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName admin = new ComponentName(app, PrivacyAdminReceiver.class);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(admin);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UninstallFragmentImpl fragment = new UninstallFragmentImpl();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        View root = fragment.getView();
        TextView step = root.findViewById(R.id.step);
        assertEquals(app.getString(R.string.uninstall_step_1), step.getText().toString());

        root.findViewById(R.id.remove_from_administrators).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dpm.isAdminActive(admin));
        assertEquals(app.getString(R.string.uninstall_step_2), step.getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.remove_from_administrators).getVisibility());
    }
}
