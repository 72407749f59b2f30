/*
 * Runnable posted by the job service that starts an engine update and hands itself to
 * UpdateCallback. That callback can then finish this job.
 */
package idx.privacy.alarm;

import com.firebase.jobdispatcher.JobParameters;

import EngineProvider.core.EngineManager;

class DbUpdateRunnable implements Runnable {

    /**
     * Kept so UpdateCallback can call jobFinished on the service for this job.
     */
    final UpdateDbJobService service;
    final JobParameters job;

    DbUpdateRunnable(UpdateDbJobService service, JobParameters job) {
        this.service = service;
        this.job = job;
    }

    @Override
    public void run() {
        EngineManager.getInstance().update(new UpdateCallback(this));
    }
}
