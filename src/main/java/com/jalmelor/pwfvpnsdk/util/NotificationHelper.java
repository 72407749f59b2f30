package com.jalmelor.pwfvpnsdk.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.jalmelor.pwfvpnsdk.R;

public class NotificationHelper {
    protected Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    private void createChannel() {
        // Channels exist only on API 26 and above. On older versions the channel id given to the
        // builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.app_name);
            String description = context.getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel("CHANNEL_ID", name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public Notification createNotification() {
        createChannel();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "CHANNEL_ID");
        builder.setSmallIcon(context.getApplicationInfo().icon);
        // This assumes the app label is a string resource. A label set directly as text gives
        // labelRes 0, and getString then fails.
        builder.setContentTitle(context.getString(context.getApplicationInfo().labelRes));
        builder.setContentText(context.getString(R.string.notif_content_text));
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        return builder.build();
    }
}
