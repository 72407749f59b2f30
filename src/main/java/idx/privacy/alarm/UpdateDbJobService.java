/*
 * Job entry point for a background database update. Each started job is handed to DbUpdateRunnable
 * on the UI looper, and UpdateCallback later marks it finished.
 */
package idx.privacy.alarm;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import idx.privacy.utilities.AppUtils;

public class UpdateDbJobService extends JobService {

    static final String TAG = UpdateDbJobService.class.getSimpleName();

    @Override
    public boolean onStartJob(JobParameters job) {
        AppUtils.uiLooper.execute(new DbUpdateRunnable(this, job));
        // The update goes on after this returns; UpdateCallback finishes the job.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // Returning true asks the dispatcher to retry a job that was stopped before it finished.
        return true;
    }

}
