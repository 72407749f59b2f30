/*
 * Reschedules its own daily broadcast from an alarm time stored in the app's shared preferences.
 * Each broadcast rebuilds today's alarm moment from the saved hour, minute and AM/PM values, then
 * sets an exact wake-up alarm a day later through the same PendingIntent, so the new alarm
 * replaces the previous one. It ends by clearing the flag that marks a newly scheduled alarm.
 */
package idx.privacy.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import android.content.BroadcastReceiver;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = AlarmReceiver.class.getSimpleName();
    /**
     * One day in milliseconds (86,400,000); the gap between two alarms.
     */
    public static long dayInMillis = 24*60*60*1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        // With nothing saved, hours 0, minutes 0 and period 0 (AM) give an alarm at 12:00 AM.
        SharedPreferences sharedPreferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        int sharedHours = sharedPreferences.getInt("hours",0);
        int sharedMinutes = sharedPreferences.getInt("minutes", 0);
        int sharedAmPm = sharedPreferences.getInt("period",0);
        boolean newAlarm = sharedPreferences.getBoolean("new_alarm_scheduled", false);

        Calendar calendar = Calendar.getInstance();
        Calendar myAlarmCalendar;
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        long currentTime = calendar.getTimeInMillis();
        myAlarmCalendar = Calendar.getInstance();
        // Calendar.HOUR is the 12-hour field (0 to 11), so the time depends on AM_PM being set as
        // well; 7 with period 1 gives 7:00 PM today.
        myAlarmCalendar.set(Calendar.HOUR,       sharedHours);
        myAlarmCalendar.set(Calendar.MINUTE,     sharedMinutes);
        myAlarmCalendar.set(Calendar.SECOND,     0);
        myAlarmCalendar.set(Calendar.AM_PM,      sharedAmPm);
        long alarmTime = myAlarmCalendar.getTimeInMillis();

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        // Request code 12345 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call,
        // so AlarmManager replaces any earlier alarm for this receiver instead of adding one.
        PendingIntent displayIntent = PendingIntent.getBroadcast(context, 12345, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        long timeTillAlarm;
        // The scheduled moment is an absolute time, not a delay. For example, an alarm at 7:00 AM
        // with the broadcast at 7:00 AM gives tomorrow at 7:00 AM. If even tomorrow's slot is
        // already past, the alarm is set one day from now.
        if ((alarmTime + dayInMillis) > currentTime) {
            timeTillAlarm = alarmTime + dayInMillis;
        }
        else{
            timeTillAlarm = currentTime + dayInMillis;
        }
        // Below KitKat neither branch runs, so no next alarm is set and the daily chain stops.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeTillAlarm, displayIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeTillAlarm, displayIntent);
        }
        int future = 0;
        long diff = currentTime - alarmTime;
        if      (diff <  300000L) {future = -1;} //times up until 5 minutes (300000 millis) after the alarm time
        else if (diff == 300000L) {future =  0;}
        else if (diff >  300000L) {future =  1;}
        boolean isAllowed = false;
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                isAllowed = sharedPreferences.getBoolean("sunday",false);
                break;
            case Calendar.MONDAY:
                isAllowed = sharedPreferences.getBoolean("monday",true);
                break;
            case Calendar.TUESDAY:
                isAllowed = sharedPreferences.getBoolean("tuesday",false);
                break;
            case Calendar.WEDNESDAY:
                isAllowed = sharedPreferences.getBoolean("wednesday",false);
                break;
            case Calendar.THURSDAY:
                isAllowed = sharedPreferences.getBoolean("thursday",false);
                break;
            case Calendar.FRIDAY:
                isAllowed = sharedPreferences.getBoolean("friday",true);
                break;
            case Calendar.SATURDAY:
                isAllowed = sharedPreferences.getBoolean("saturday",false);
                break;
        }
        // commit() writes synchronously, so the flag is cleared before onReceive returns.
        if(newAlarm){
            SharedPreferences.Editor editor = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE).edit();
            editor.putBoolean("new_alarm_scheduled", false);
            editor.commit();
        }
    }

}
