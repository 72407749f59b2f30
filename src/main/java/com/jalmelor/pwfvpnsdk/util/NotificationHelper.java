/*
 * Builds the notification shown for the VPN, creating its notification channel first on Android
 * 8.0 and later. The title comes from the app label, the icon from the app icon and the body from
 * a string resource.
 */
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

    /**
     * Channels only exist from API 26 on. Creating the same id again is allowed, so this runs
     * before every build. The id must match the one passed to the builder.
     */
    private void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.app_name);
            String description = context.getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel("CHANNEL_ID", name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * The channel is created before building, so the notification can be posted on API 26+ without
     * a separate setup call.
     */
    public Notification createNotification() {
        createChannel();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "CHANNEL_ID");
        // Uses the host app's launcher icon.
        builder.setSmallIcon(context.getApplicationInfo().icon);
        // The app label may be a string resource or text set directly in the manifest.
        builder.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        builder.setContentText(context.getString(R.string.notif_content_text));
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        return builder.build();
    }
}
