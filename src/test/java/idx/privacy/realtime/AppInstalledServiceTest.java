/*
 * Drives the realtime protection service under Robolectric and checks what it does to the device.
 * Switching protection on and off starts and stops the service and its runtime receivers.
 * Screen-off and screen-on broadcasts apply or refresh the camera and microphone blocks, a package
 * broadcast marks the app list for a rescan, and boot restarts the service and the update alarm.
 * The tests share the app's preferences file and the device-policy shadow through the fields. Work
 * the app finishes later on its background looper is awaited through ProtectWaits rather than read
 * at once.
 */
package idx.privacy.realtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;

import idx.privacy.cache.AppsChangedReceiver;
import idx.privacy.devicemanager.PrivacyAdminReceiver;
import idx.privacy.devicemanager.ScreenReceiver;
import idx.privacy.scan.AppListRepository;
import idx.privacy.scan.ProtectionPresenter;
import idx.privacy.utilities.AppUtils;
import idx.privacy.utilities.PrivacyBlocker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AppInstalledServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests register this component as the active admin with the device-policy shadow, so a
     * camera block applied through it can be read back with getCameraDisabled.
     */
    private final ComponentName admin = new ComponentName(app, PrivacyAdminReceiver.class);
    private final DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
    /**
     * This is the file the service's behaviour is read from. The tests write cam_block_enabled,
     * mic_block_enabled, active_protection and automatic_update here, and read back
     * active_protection and new_alarm_scheduled.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

    /** The presenter keeps the context of the first test's application; each test has its own. */
    @Before
    public void freshPresenter() {
        ReflectionHelpers.setStaticField(ProtectionPresenter.class, "instance", null);
    }

    /**
     * Collects the classes of the receivers currently registered at runtime on the application, so
     * a test can check registration by type. It is rebuilt on each call, so it reflects receivers
     * removed since an earlier call.
     */
    private List<Class<?>> registered() {
        List<Class<?>> classes = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            classes.add(wrapper.getBroadcastReceiver().getClass());
        }
        return classes;
    }

    /**
     * Idling the main looper lets the receivers run before the caller asserts. Work they hand to
     * the background looper is not awaited here.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void protectionSwitchRunsServiceWithRuntimeReceivers() throws Exception {
        // The start request may be recorded only after setProtectionActive returns, so the test
        // polls for it instead of reading it at once.
        ProtectionPresenter.getInstance().setProtectionActive(true, value -> { });
        ProtectWaits.until(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppInstalledService.class.getName(), started.getComponent().getClassName());
        // Running create and one start command (no flags, start id 1) on the recorded intent is
        // what registers the three receivers checked next.
        ServiceController<AppInstalledService> service = Robolectric.buildService(AppInstalledService.class, started)
                .create().startCommand(0, 1);
        assertTrue(registered().contains(ScreenReceiver.class));
        assertTrue(registered().contains(PackageReceiver.class));
        assertTrue(registered().contains(AppsChangedReceiver.class));

        ProtectionPresenter.getInstance().setProtectionActive(false, value -> { });
        // The default of true makes a missing key count as still on, so the wait ends only once
        // false has actually been stored.
        ProtectWaits.until(() -> !prefs.getBoolean("active_protection", true));
        assertEquals(AppInstalledService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The stop request is only recorded, so destroy is run by hand to perform the service's
        // teardown, after which the screen and package receivers must be unregistered.
        service.destroy();
        assertFalse(registered().contains(ScreenReceiver.class));
        assertFalse(registered().contains(PackageReceiver.class));
    }

    @Test
    public void screenOffBlocksAndScreenOnRefreshes() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Without an active admin the camera block could not be applied through
        // DevicePolicyManager.
        shadowOf(dpm).setActiveAdmin(admin);
        prefs.edit().putBoolean("cam_block_enabled", true).putBoolean("mic_block_enabled", true).commit();
        // Only create runs here, with no start command; the screen broadcasts below still reach
        // the service's receivers.
        Robolectric.buildService(AppInstalledService.class).create();
        shadowOf(Looper.getMainLooper()).idle();

        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(dpm.getCameraDisabled(admin));
        assertTrue(audio.isMicrophoneMute());
        assertTrue(PrivacyBlocker.blockingEnabled);

        // Camera blocking was switched off meanwhile: screen on lifts that block, keeps the mic one.
        prefs.edit().putBoolean("cam_block_enabled", false).commit();
        send(new Intent(Intent.ACTION_SCREEN_ON));
        ProtectWaits.until(() -> !dpm.getCameraDisabled(admin));
        assertTrue(audio.isMicrophoneMute());
        // Lifts the microphone block the test left in place.
        PrivacyBlocker.blockMic(false);
    }

    @Test
    public void packageChangeMarksRescanAndRefreshesBlocks() throws Exception {
        shadowOf(dpm).setActiveAdmin(admin);
        Robolectric.buildService(AppInstalledService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for the scan begun at creation to clear the mark, so a true value after the
        // package broadcast can only come from that broadcast.
        ProtectWaits.until(() -> !AppListRepository.needsScan);
        prefs.edit().putBoolean("cam_block_enabled", true).commit();

        // The app's background looper is held, so the rescan the refresh starts cannot clear the mark yet.
        CountDownLatch hold = new CountDownLatch(1);
        // Tasks queued on uiLooper after this one cannot run until countDown, which comes only
        // after the needsScan assertion.
        AppUtils.uiLooper.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        send(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.added")));
        assertTrue(AppListRepository.needsScan);
        hold.countDown();
        // The refresh reads cam_block_enabled, which was set to true before the broadcast, so the
        // camera becomes disabled once the held work is released.
        ProtectWaits.until(() -> dpm.getCameraDisabled(admin));
    }

    @Test
    public void bootRestartsProtectionAndUpdateSchedule() {
        prefs.edit().putBoolean("active_protection", true).putInt("automatic_update", 4).commit();
        // No polling follows, so the boot receiver's start request and alarm must both be in place
        // once the main looper is idle.
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppInstalledService.ACTION_START_FOREGROUND, started.getAction());
        assertTrue(prefs.getBoolean("new_alarm_scheduled", false));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The test expects an automatic_update of 4 to give a repeat interval of 86,400,000 ms,
        // which is 24 hours.
        assertEquals(86400000L, shadowOf(alarms).getNextScheduledAlarm().interval);

        // Delivering the recorded start-foreground intent must leave the service with a foreground
        // notification.
        AppInstalledService service = Robolectric.buildService(AppInstalledService.class, started)
                .create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }
}
