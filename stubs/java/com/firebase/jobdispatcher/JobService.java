// Stand-in for Firebase JobDispatcher's JobService: a Service that the driver's alarm starts with
// ACTION_EXECUTE; it runs onStartJob for the job's tag and stops when its jobs are finished.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashSet;
import java.util.Set;

public abstract class JobService extends Service {
    private final Set<String> running = new HashSet<>();
    private int lastStartId;

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        if (intent == null || !GooglePlayDriver.ACTION_EXECUTE.equals(intent.getAction())) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        final String tag = intent.getStringExtra("tag");
        Params params = new Params(tag, intent.getBooleanExtra("recurring", false),
                intent.getIntExtra("initial_backoff", 30));
        synchronized (running) {
            running.add(tag);
        }
        // false: the work is done already; true: it goes on until jobFinished.
        if (!onStartJob(params)) {
            jobFinished(params, false);
        }
        return START_NOT_STICKY;
    }

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        Params params = (Params) job;
        synchronized (running) {
            if (!running.remove(params.tag)) {
                return;
            }
        }
        // A recurring job runs again in its next window anyway; a one-off job that asks for it
        // runs again after the retry strategy's back-off.
        if (needsReschedule && !params.recurring) {
            new FirebaseJobDispatcher(new GooglePlayDriver(this)).mustSchedule(new Job.Builder()
                    .setService(getClass()).setTag(params.tag).setReplaceCurrent(true)
                    .setTrigger(Trigger.executionWindow(params.backoff, params.backoff)).build());
        }
        stopIfIdle();
    }

    @Override
    public void onDestroy() {
        synchronized (running) {
            for (String tag : running) {
                // onStopJob comes only when the service is destroyed, whereas the library also
                // calls it when constraints stop holding.
                onStopJob(new Params(tag, false, 30));
            }
            running.clear();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void stopIfIdle() {
        synchronized (running) {
            if (running.isEmpty()) {
                stopSelf(lastStartId);
            }
        }
    }

    private static final class Params implements JobParameters {
        final String tag;
        final boolean recurring;
        final int backoff;

        Params(String tag, boolean recurring, int backoff) {
            this.tag = tag;
            this.recurring = recurring;
            this.backoff = backoff;
        }

        @Override
        public String getTag() {
            return tag;
        }
    }
}
