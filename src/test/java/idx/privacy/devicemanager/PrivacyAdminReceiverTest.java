/*
 * Robolectric tests that deliver device-admin broadcasts straight to PrivacyAdminReceiver and
 * check the effects. Enabling the admin and changing the password each show a toast. Disabling the
 * admin lifts the camera block, writes false for the stored camera and microphone block flags,
 * shows a toast, turns off active protection and stops AppInstalledService. Every broadcast goes
 * through send, which runs the main looper afterwards so the receiver's work has finished before
 * anything is asserted.
 */
package idx.privacy.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import idx.privacy.R;
import idx.privacy.realtime.AppInstalledService;
import idx.privacy.realtime.ProtectWaits;
import idx.privacy.scan.ProtectionPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAdminReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The presenter keeps the context of the first test's application; each test has its own. */
    @Before
    public void freshPresenter() {
        // The field is named as a string, so if it is renamed in ProtectionPresenter this fails
        // only at run time.
        ReflectionHelpers.setStaticField(ProtectionPresenter.class, "instance", null);
    }

    private void send(String action) {
        // setClass makes the intent explicit, so it reaches PrivacyAdminReceiver directly.
        app.sendBroadcast(new Intent(action).setClass(app, PrivacyAdminReceiver.class));
        // Robolectric queues the delivery on the main looper; idling it runs onReceive and any
        // toast it posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void enabledAndPasswordChangedTellTheUser() {
        send(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED);
        // Each toast is checked before the next broadcast, since getTextOfLatestToast keeps only
        // the newest one.
        assertEquals(app.getString(R.string.device_admin_added), ShadowToast.getTextOfLatestToast());
        send(DeviceAdminReceiver.ACTION_PASSWORD_CHANGED);
        assertEquals(app.getString(R.string.device_admin_password_changed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void disabledLiftsBlocksAndStopsProtection() throws Exception {
        ComponentName admin = new ComponentName(app, PrivacyAdminReceiver.class);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The component must be an active admin in the shadow policy manager before its camera
        // block is set and read here.
        shadowOf(dpm).setActiveAdmin(admin);
        dpm.setCameraDisabled(admin, true);
        SharedPreferences prefs = app.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        // Seeds the shared state as if both blocks and active protection were switched on.
        prefs.edit().putBoolean("cam_block_enabled", true).putBoolean("mic_block_enabled", true)
                .putBoolean("active_protection", true).commit();

        send(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED);
        assertFalse(dpm.getCameraDisabled(admin));
        // The default of true makes a missing key fail, so the receiver must actually write false,
        // not just remove the key.
        assertFalse(prefs.getBoolean("cam_block_enabled", true));
        assertFalse(prefs.getBoolean("mic_block_enabled", true));
        assertEquals(app.getString(R.string.device_admin_removed), ShadowToast.getTextOfLatestToast());
        // Active protection is switched off asynchronously, so the flag is polled instead of read
        // once.
        ProtectWaits.until(() -> !prefs.getBoolean("active_protection", true));
        // getNextStoppedService returns the oldest recorded service stop, which must be
        // AppInstalledService.
        assertEquals(AppInstalledService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
