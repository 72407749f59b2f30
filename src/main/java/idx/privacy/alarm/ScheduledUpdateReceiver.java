/*
 * Runs the engine's database update on a timer that the user picks. Each broadcast reads the
 * chosen option, sets the next exact alarm to this same receiver, then posts the update to the UI
 * looper. When finished, the update is closed with finishUpdate whatever its outcome. Option 0
 * turns the chain off.
 */
package idx.privacy.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import EngineProvider.core.EngineManager;
import EngineProvider.core.UpdateListener;

import idx.privacy.utilities.AppUtils;

/**
 * Re-arms itself at the chosen update interval and runs an engine update on every broadcast while
 * automatic updates are on.
 */
public class ScheduledUpdateReceiver extends BroadcastReceiver {
    private static final String TAG = ScheduledUpdateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        // Options map to intervals: 1 is 3 hours (10,800,000 ms), 2 is 6 hours, 3 is 12 hours, 4
        // is 24 hours and 5 is 48 hours (172,800,000 ms).
        int updateOption = preferences.getInt("automatic_update", 0);
        long time = 0;
        switch (updateOption) {
            case 1:
                time = 10800000L;
                break;
            case 2:
                time = 21600000L;
                break;
            case 3:
                time = 43200000L;
                break;
            case 4:
                time = 86400000L;
                break;
            case 5:
                time = 172800000L;
                break;
        }

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, ScheduledUpdateReceiver.class);
        // Request code 32145 identifies this alarm, so the setExact below replaces the pending one
        // and cancel removes it.
        PendingIntent displayIntent = PendingIntent.getBroadcast(context, 32145, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Below KitKat no next alarm is set, but the update still runs for this broadcast.
        if(updateOption != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, displayIntent);
            }
        } else {
            alarmManager.cancel(displayIntent);
            return;
        }

        // The update runs only while automatic updates are on.
        AppUtils.uiLooper.execute(new Runnable() {
            @Override
            public void run() {
                EngineManager.getInstance().update(new UpdateListener() {
                    @Override
                    public void onComplete(Exception e) {
                        // Called on success and on failure alike, since the exception is not
                        // checked.
                        EngineManager.getInstance().finishUpdate();
                    }

                    @Override
                    public void onProgress(String step, int current, int total) {

                    }
                });
            }
        });
    }
}
