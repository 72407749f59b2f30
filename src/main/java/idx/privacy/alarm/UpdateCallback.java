/*
 * Completion listener for a job-driven engine update. When the update ends, it tells the job
 * service that the job is done and then refreshes the engine with the application context.
 */
package idx.privacy.alarm;

import EngineProvider.core.EngineManager;
import EngineProvider.core.UpdateListener;

import idx.privacy.PSApplication;

class UpdateCallback implements UpdateListener {

    final DbUpdateRunnable runnable;

    UpdateCallback(DbUpdateRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onComplete(Exception ignored) {
        // The exception is ignored. Passing true as needsReschedule asks the dispatcher to run the
        // job again, even after a successful update.
        this.runnable.service.jobFinished(this.runnable.job, true);
        EngineManager.getInstance().refresh(PSApplication.getContext());
    }

    @Override
    public void onProgress(String step, int current, int total) {
    }

}
