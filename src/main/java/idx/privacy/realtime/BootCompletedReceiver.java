/*
 * On boot, starts the foreground protection service again if the active_protection flag in the
 * state preferences is set. It also builds today's alert time from the stored hours, minutes and
 * period values. It then commits new_alarm_scheduled as true and has the shared
 * ProtectionPresenter schedule update alarms from the stored automatic_update value, which
 * defaults to 0.
 */
package idx.privacy.realtime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import idx.privacy.PSApplication;
import idx.privacy.scan.ProtectionPresenter;

import java.util.Calendar;

/**
 * This class receives boot notifications
 */
public class BootCompletedReceiver extends BroadcastReceiver {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
     */
    public static long DAY_MILLIS = 86400000L;
    public BootCompletedReceiver() { }

    @Override
    public void onReceive(Context context, Intent intent) {
        Context application = PSApplication.getContext();
        SharedPreferences state = application.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        boolean active = state.getBoolean("active_protection", false);
        if (active) {
            Intent serviceIntent = new Intent(context, AppInstalledService.class);
            serviceIntent.setAction(AppInstalledService.ACTION_START_FOREGROUND);
            context.startService(serviceIntent);
        }

        Calendar calendar = Calendar.getInstance();
        // HOUR is the 12-hour field and AM_PM takes 0 or 1, so hours 7 with period 1 gives 19:00
        // today, and diff below is negative once that time has passed.
        calendar.set(Calendar.HOUR, state.getInt("hours",0));
        calendar.set(Calendar.MINUTE, state.getInt("minutes",0));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.AM_PM, state.getInt("period",0));

        long alertTime = calendar.getTimeInMillis();

        Calendar calendarNow = Calendar.getInstance();
        long nowTime = calendarNow.getTimeInMillis();

        long diff = alertTime-nowTime;
        if (diff < 0)
        {
        }


        SharedPreferences.Editor editor = state.edit();
        editor.putBoolean("new_alarm_scheduled", true);
        editor.commit();
        ProtectionPresenter presenter = ProtectionPresenter.getInstance();
        presenter.scheduleUpdateAlarms(state.getInt("automatic_update",0));

    }
}
