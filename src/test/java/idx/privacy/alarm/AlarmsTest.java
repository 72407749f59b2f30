/*
 * Tests the app's alarms: scheduled definition updates, the daily alarm and the weekly
 * trial-expired notification. ShadowAlarmManager exposes the next scheduled alarm and the
 * PendingIntent it would send. Receivers and the job service are driven directly, as the system
 * would drive them, with settings taken from the state preferences. Engine work runs off the main
 * thread, so waitFor polls a condition while running main-looper tasks. ProtectionPresenter is a
 * singleton, and it is reset before use so it binds to the current test's Application.
 */
package idx.privacy.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import EngineProvider.core.EngineManager;

import idx.privacy.MainActivity;
import idx.privacy.PSApplication;
import idx.privacy.scan.ProtectionPresenter;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** Scheduled definition updates, the daily alarm and the trial-expired notification. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's alarm manager; peekNextScheduledAlarm returns the next alarm, or null
     * once every alarm has been cancelled.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final SharedPreferences prefs = app.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

    @Test
    public void updateJobIsScheduledRunsTheEngineUpdateAndIsCancelled() throws Exception {
        // Clears the presenter singleton so the next getInstance call does not hand back one bound
        // to an earlier test's Application.
        freshPresenter();
        // Option 4 schedules a repeating job whose interval is 86400000 ms, that is 24 hours;
        // option 0 further down cancels it.
        ProtectionPresenter.getInstance().scheduleUpdateAlarms(4);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull("update job scheduled", alarm);
        assertEquals(86400000L, alarm.getIntervalMs());
        // The intent the alarm's PendingIntent would deliver when it fires.
        Intent job = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.firebase.jobdispatcher.ACTION_EXECUTE", job.getAction());
        // The package manager must resolve the job's action to UpdateDbJobService.
        assertEquals(UpdateDbJobService.class.getName(),
                app.getPackageManager().resolveService(job, 0).serviceInfo.name);

        // The alarm goes off: the system starts the job service with the job.
        String before = EngineManager.getInstance().getState();
        // Builds the service with the same intent the alarm carries, as the system would when the
        // alarm fires.
        ServiceController<UpdateDbJobService> service = Robolectric.buildService(UpdateDbJobService.class, job);
        // Start flags 0 and start id 1.
        service.create().startCommand(0, 1);
        // The service stops itself once its update is finished.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        // A finished update changes the engine's state string.
        assertTrue(!before.equals(EngineManager.getInstance().getState()));
        // The update screen's definitions version and date are the engine's.
        Object[] dated = new Object[2];
        ProtectionPresenter.getInstance().loadEngineState((version, date) -> {
            dated[0] = version;
            dated[1] = date;
        });
        // Only the date is awaited, because the callback stores the version first and the date in
        // the same call.
        waitFor(() -> dated[1] != null);
        assertEquals(EngineManager.getInstance().getState(), dated[0]);
        assertEquals(EngineManager.getInstance().getDate(), dated[1]);

        ProtectionPresenter.getInstance().scheduleUpdateAlarms(0);
        assertNull("job cancelled", alarms.peekNextScheduledAlarm());
    }

    @Test
    public void scheduledUpdateReceiverRearmsAndUpdates() throws Exception {
        // Automatic-update option 2, which the receiver turns into its next trigger time.
        prefs.edit().putInt("automatic_update", 2).commit();
        String before = EngineManager.getInstance().getState();
        long now = System.currentTimeMillis();
        // onReceive is called directly, as the system would call it when the alarm fires.
        new ScheduledUpdateReceiver().onReceive(app, new Intent(app, ScheduledUpdateReceiver.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(ScheduledUpdateReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The re-armed alarm must fall within a minute of now plus 21600000 ms, which is 6 hours;
        // the minute absorbs the time the test itself takes.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - (now + 21600000L)) < 60000);
        // The receiver also starts an update, which shows up as a change in the engine state.
        waitFor(() -> !before.equals(EngineManager.getInstance().getState()));

        // Option 0 turns automatic updates off: the alarm is cancelled.
        prefs.edit().putInt("automatic_update", 0).commit();
        new ScheduledUpdateReceiver().onReceive(app, new Intent(app, ScheduledUpdateReceiver.class));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void alarmReceiverRearmsTheDailyAlarm() {
        // 7:30 with PM means 19:30 on the 24-hour clock; the flag is set to true so the test can
        // see the receiver clear it.
        prefs.edit().putInt("hours", 7).putInt("minutes", 30).putInt("period", Calendar.PM)
                .putBoolean("new_alarm_scheduled", true).commit();
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(alarm.getTriggerAtMs());
        // HOUR_OF_DAY is 7 + 12 = 19 for a PM hour.
        assertEquals(19, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, next.get(Calendar.MINUTE));
        // The next trigger lies in the future, so a time already passed today is not scheduled.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        // Defaulting to true means the check fails if the key is left unset, not only if it is
        // left true.
        assertTrue(!prefs.getBoolean("new_alarm_scheduled", true));
    }

    @Test
    public void trialExpiredAlarmPostsTheNotificationAndIsCancelled() {
        PSApplication.setTrialExpiredAlarm(true);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull("trial alarm scheduled", alarm);
        // The trial alarm repeats every seven days.
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Firing sends the alarm's PendingIntent; idling the main looper then delivers it, so the
        // notification exists when checked.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals(app.getString(idx.privacy.R.string.trial_version_expired_message),
                shadowOf(notification).getContentText());
        // Tapping the notification opens MainActivity.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        PSApplication.setTrialExpiredAlarm(false);
        assertNull("trial alarm cancelled", alarms.peekNextScheduledAlarm());
    }

    /** ProtectionPresenter keeps the Application of the process; each test has a new one. */
    public static void freshPresenter() throws ReflectiveOperationException {
        // The field is looked up by name, so renaming it in ProtectionPresenter makes this throw
        // NoSuchFieldException.
        java.lang.reflect.Field instance = ProtectionPresenter.class.getDeclaredField("instance");
        // The field is not public, so access must be granted before it can be set.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Polls every 20 ms for up to 20000 ms, running main-looper tasks between polls so that posted
     * callbacks can run.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so a timeout fails with "timed out" rather than
        // returning quietly.
        assertTrue("timed out", condition.call());
    }
}
