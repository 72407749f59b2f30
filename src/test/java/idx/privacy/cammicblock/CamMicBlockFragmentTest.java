/*
 * Tests the camera and microphone blocking screen together with PrivacyBlocker. Device admin, the
 * camera-disabled flag, the microphone mute and foreground-app events all come from Robolectric
 * shadows, so every effect can be read back directly. show() opens the screen and empties the
 * shadow's records of started and stopped services, so later checks see only what the test's own
 * taps cause. Blocking state lives in PrivacyBlocker's fields and in the state preferences, and
 * the waits go through ProtectWaits because the protection flag and the whitelist change
 * asynchronously.
 */
package idx.privacy.cammicblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import idx.privacy.DrawerScreens;
import idx.privacy.MainActivity;
import idx.privacy.R;
import idx.privacy.TestLauncher;
import idx.privacy.devicemanager.PrivacyAdminReceiver;
import idx.privacy.realtime.AppInstalledService;
import idx.privacy.realtime.ProtectWaits;
import idx.privacy.scan.ProtectionPresenter;
import idx.privacy.scan.AppListRepository;
import idx.privacy.utilities.PrivacyBlocker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CamMicBlockFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The admin component the tests make active; camera blocking is queried for this component.
     */
    private final ComponentName admin = new ComponentName(app, PrivacyAdminReceiver.class);
    private final DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final SharedPreferences prefs = app.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
    private MainActivity activity;

    /** The presenter keeps the context of the first test's application; each test has its own. */
    @Before
    public void freshPresenter() {
        // Setting the singleton's static field to null forces a new presenter for this test's
        // application.
        ReflectionHelpers.setStaticField(ProtectionPresenter.class, "instance", null);
    }

    /** The screen from the drawer of the app as the start command starts it. */
    private View show() {
        // The activity is kept in the field so tests can check its current fragment after leaving
        // the screen.
        activity = DrawerScreens.startMain();
        View root = DrawerScreens.open(activity, R.string.cam_mic_block_menu);
        assertTrue(activity.getCurrentFragment() instanceof CamMicBlockFragmentImpl);
        // Empties the records of started and stopped services so that only the services the test
        // causes are checked.
        shadowOf(app).clearStartedServices();
        stopped();
        return root;
    }

    /** Whether the protection service was stopped since the last call. */
    private boolean stopped() {
        boolean found = false;
        Intent intent;
        // Each getNextStoppedService call removes one entry, so the loop empties the queue and
        // reports whether any of them was AppInstalledService.
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            found |= AppInstalledService.class.getName().equals(intent.getComponent().getClassName());
        }
        return found;
    }

    private void tap(View view) {
        view.performClick();
        // Runs the main-looper tasks the click posted, so their effects can be checked at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void masterSwitchesBlockAndRunProtection() throws Exception {
        // The admin is made active before the screen opens, so the notice asking for it stays
        // hidden.
        shadowOf(dpm).setActiveAdmin(admin);
        View root = show();
        assertEquals(View.GONE, root.findViewById(R.id.app_disabled).getVisibility());

        // Turning the camera switch on stores the setting and disables the camera at once; the
        // protection flag is set later, hence the wait before the started service is checked.
        tap(root.findViewById(R.id.cam_main_switch));
        assertTrue(prefs.getBoolean("cam_block_enabled", false));
        assertTrue(dpm.getCameraDisabled(admin));
        ProtectWaits.until(() -> prefs.getBoolean("active_protection", false));
        assertEquals(AppInstalledService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The microphone switch mutes the microphone through the audio manager.
        tap(root.findViewById(R.id.mic_main_switch));
        assertTrue(prefs.getBoolean("mic_block_enabled", false));
        assertTrue(audio.isMicrophoneMute());

        // Turning both switches off lifts both blocks, then clears the protection flag and stops
        // the protection service.
        tap(root.findViewById(R.id.cam_main_switch));
        tap(root.findViewById(R.id.mic_main_switch));
        assertFalse(prefs.getBoolean("cam_block_enabled", true));
        assertFalse(prefs.getBoolean("mic_block_enabled", true));
        assertFalse(dpm.getCameraDisabled(admin));
        assertFalse(audio.isMicrophoneMute());
        ProtectWaits.until(() -> !prefs.getBoolean("active_protection", true));
        assertTrue(stopped());
    }

    @Test
    public void appTickedInListIsLetThroughWhileInFront() throws Exception {
        // Set before the screen opens.
        AppListRepository.needsScan = true;
        shadowOf(dpm).setActiveAdmin(admin);
        prefs.edit().putBoolean("cam_block_enabled", true).putBoolean("mic_block_enabled", true).commit();
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // An event 100 ms in the past puts this app's own package in front, so it is the
        // foreground app once the screen opens.
        shadowOf(usage).addEvent(app.getPackageName(), System.currentTimeMillis() - 100,
                UsageEvents.Event.MOVE_TO_FOREGROUND);
        View root = show();
        RecyclerView list = root.findViewById(R.id.apps_list);
        // The list fills asynchronously, so the wait covers both the adapter and a first row.
        ProtectWaits.until(() -> list.getAdapter() != null && list.getChildCount() > 0);

        // This app's own row: camera allowed for it, microphone not.
        tap(list.getChildAt(0).findViewById(R.id.app_switch_cam));
        // whiteListedActive is set once the ticked app is seen in front.
        ProtectWaits.until(() -> PrivacyBlocker.whiteListedActive);
        assertTrue(PrivacyBlocker.cameraWhiteListed);
        assertFalse(PrivacyBlocker.micWhiteListed);
        // While the ticked app is in front, its camera is let through but its microphone stays
        // blocked.
        assertFalse(dpm.getCameraDisabled(admin));

        // Another app in front: both blocks are back.
        shadowOf(usage).addEvent("com.example.other", System.currentTimeMillis(),
                UsageEvents.Event.MOVE_TO_FOREGROUND);
        // The newer event puts another package in front, and refresh re-evaluates the foreground
        // app.
        PrivacyBlocker.refresh();
        ProtectWaits.until(() -> !PrivacyBlocker.whiteListedActive);
        assertTrue(dpm.getCameraDisabled(admin));
        assertTrue(audio.isMicrophoneMute());
        // Lifts the microphone mute this test leaves behind.
        PrivacyBlocker.blockMic(false);
    }

    @Test
    public void withoutAdminTheScreenAsksForItAndBackLeaves() {
        // No admin is made active in this test.
        View root = show();
        View appDisabled = root.findViewById(R.id.app_disabled);
        assertEquals(View.VISIBLE, appDisabled.getVisibility());
        assertFalse(root.findViewById(R.id.cam_main_switch).isEnabled());
        assertFalse(root.findViewById(R.id.mic_main_switch).isEnabled());
        // Without the admin the camera cannot be blocked, even with blocking switched on.
        prefs.edit().putBoolean("cam_block_enabled", true).commit();
        PrivacyBlocker.blockCamera(true);
        // getCameraDisabled with null reports whether any active admin has disabled the camera.
        assertFalse(dpm.getCameraDisabled(null));

        shadowOf(app).clearNextStartedActivities();
        // Tapping the notice asks to add this app's admin component through
        // ACTION_ADD_DEVICE_ADMIN.
        tap(appDisabled);
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.getAction());
        assertEquals(admin, asked.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        shadowOf(app).clearNextStartedActivities();
        tap(root.findViewById(R.id.go_back_button));
        assertFalse(activity.getCurrentFragment() instanceof CamMicBlockFragmentImpl);
        // Back shows the start screen again, which starts again: its work ends within the test.
        TestLauncher.awaitStart(activity);
    }

    /** A recorder that cannot prepare, as when another app holds the microphone. */
    @Implements(MediaRecorder.class)
    public static class BusyRecorder extends ShadowMediaRecorder {
        /**
         * Replaces MediaRecorder's prepare for tests that name this shadow in their Config.
         */
        @Implementation
        @Override
        protected void prepare() {
            // Any call to prepare fails, as it does when the microphone is already taken.
            throw new IllegalStateException("microphone busy");
        }
    }

    @Test
    @Config(shadows = BusyRecorder.class)
    public void micBlockWhoseRecorderFailsIsLiftedAgain() {
        prefs.edit().putBoolean("mic_block_enabled", true).commit();
        PrivacyBlocker.blockMic(true);
        assertTrue(audio.isMicrophoneMute());
        PrivacyBlocker.blockMic(false);
        assertFalse(audio.isMicrophoneMute());
    }

    @Test
    public void cameraLetThroughForAnAppWithoutLauncherEndsBlocking() throws Exception {
        // The flags are set directly rather than through the screen.
        PrivacyBlocker.cameraWhiteListed = true;
        PrivacyBlocker.blockingEnabled = true;
        try {
            // A package name the test never installs.
            PrivacyBlocker.refreshForPackage("com.example.nolauncher");
            ProtectWaits.until(() -> !PrivacyBlocker.blockingEnabled);
        } finally {
            // Resets the flag even if the wait above times out, so it cannot leak into another
            // test.
            PrivacyBlocker.cameraWhiteListed = false;
        }
    }
}
