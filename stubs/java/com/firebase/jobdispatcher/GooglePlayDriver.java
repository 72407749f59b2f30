// Stand-in for Firebase JobDispatcher's GooglePlayDriver (com.firebase:firebase-jobdispatcher is not
// served). Instead of Google Play services it schedules each job through the platform's AlarmManager:
// the alarm starts the job's JobService with ACTION_EXECUTE and the job's tag, as the real driver's
// callback does.
package com.firebase.jobdispatcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public final class GooglePlayDriver {
    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    void schedule(Job job) {
        Intent intent = executeIntent();
        intent.putExtra("tag", job.tag);
        intent.putExtra("recurring", job.recurring);
        intent.putExtra("initial_backoff", job.retryStrategy.initialBackoff);
        // Without replaceCurrent an already scheduled job with this tag stays as it is.
        if (!job.replaceCurrent && pendingIntent(intent, job.tag, PendingIntent.FLAG_NO_CREATE) != null) {
            return;
        }
        PendingIntent pending = pendingIntent(intent, job.tag, PendingIntent.FLAG_UPDATE_CURRENT);
        int start = job.trigger.windowStart;
        long first = System.currentTimeMillis() + start * 1000L;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Constraints and lifetime are ignored, and alarms are lost on reboot, unlike the
        // library's persisted jobs.
        if (job.recurring) {
            // A recurring job runs once in every window, so the window start is its period.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, first, Math.max(start, 1) * 1000L, pending);
        } else {
            alarmManager.setWindow(AlarmManager.RTC_WAKEUP, first, (job.trigger.windowEnd - start) * 1000L, pending);
        }
    }

    void cancel(String tag) {
        PendingIntent pending = pendingIntent(executeIntent(), tag, PendingIntent.FLAG_NO_CREATE);
        if (pending != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
            pending.cancel();
        }
    }

    private Intent executeIntent() {
        // Like the real driver, a job reaches its service through the service's ACTION_EXECUTE
        // intent filter in the manifest.
        Intent intent = new Intent(ACTION_EXECUTE).setPackage(context.getPackageName());
        ResolveInfo service = context.getPackageManager().resolveService(intent, 0);
        if (service != null) {
            intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
        }
        return intent;
    }

    private PendingIntent pendingIntent(Intent intent, String tag, int flags) {
        // One PendingIntent per tag (its request code), so the same tag replaces or cancels it.
        return PendingIntent.getService(context, tag.hashCode(), intent, flags);
    }
}
