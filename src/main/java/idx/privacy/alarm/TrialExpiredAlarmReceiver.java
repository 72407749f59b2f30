package idx.privacy.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import idx.privacy.MainActivity;
import idx.privacy.R;

/**
 * Posts the trial-expired notification that opens MainActivity when tapped.
 */
public class TrialExpiredAlarmReceiver extends BroadcastReceiver {
    private static String TAG = TrialExpiredAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String text = context.getString(R.string.trial_version_expired_message);

        // Request code 0 and no flags; the same intent is reused on each delivery.
        PendingIntent pendIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.g(context.getString(R.string.app_name_short));
        builder.l(context.getString(R.string.app_name_short));
        builder.f(text);
        builder.k(R.mipmap.ic_launcher);
        builder.j(2);
        builder.e(pendIntent);

        // Set to true before build; the notification is dismissed once tapped.
        builder.d(true);

        Notification notification = builder.a();
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed ID 0 makes a repeat delivery replace the earlier notification instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notification);
    }
}
