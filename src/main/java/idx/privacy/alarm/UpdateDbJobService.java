package idx.privacy.alarm;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import idx.privacy.utilities.AppUtils;

public class UpdateDbJobService extends JobService {

    static final String TAG = UpdateDbJobService.class.getSimpleName();

    @Override
    public boolean b(JobParameters job) {
        AppUtils.uiLooper.execute(new DbUpdateRunnable(this, job));
        return false;
    }

    @Override
    public boolean c(JobParameters job) {
        // Returning true asks for the job to be rescheduled if it is stopped early.
        return true;
    }

}
