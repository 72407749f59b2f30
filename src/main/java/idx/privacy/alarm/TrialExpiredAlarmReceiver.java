/*
 * Shows a notification with the trial-expired message when its alarm fires. Tapping the
 * notification opens MainActivity and dismisses it.
 */
package idx.privacy.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import idx.privacy.MainActivity;
import idx.privacy.R;

public class TrialExpiredAlarmReceiver extends BroadcastReceiver {
    private static String TAG = TrialExpiredAlarmReceiver.class.getSimpleName();
    /**
     * Channel ID used both to create the channel and to build the notification, so the two must
     * match.
     */
    private static final String CHANNEL_ID = "trial_expired";

    @Override
    public void onReceive(Context context, Intent intent) {
        String text = context.getString(R.string.trial_version_expired_message);

        PendingIntent pendIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification is shown only in a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists does not add a second one, so doing this
            // on every broadcast is harmless.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name_short), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setContentTitle(context.getString(R.string.app_name_short));
        builder.setTicker(context.getString(R.string.app_name_short));
        builder.setContentText(text);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // Priority applies on versions before channels. On Android 8 and later the channel's
        // IMPORTANCE_HIGH takes its place.
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setContentIntent(pendIntent);

        builder.setAutoCancel(true);

        Notification notification = builder.build();
        // A fixed ID of 0 means a later broadcast replaces the shown notification rather than
        // stacking a second one.
        notificationManager.notify(0 /* ID of notification */, notification);
    }
}
