/*
 * Single, lazily created presenter that serves the scan screen's requests. Version lookups, the
 * engine-state read and the protection toggle run on AppUtils.uiLooper, which is used as an
 * executor. Each result is then posted back through AppUtils.postToUi, so listeners are not called
 * on the worker thread. The engine-state and toggle work live in EngineStateTask and
 * ProtectionToggleTask, which read this presenter's context and deliver their results through
 * their own Runnables. Opening the store page and scheduling the recurring database-update job run
 * directly on the caller's thread.
 */
package idx.privacy.scan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;

import idx.privacy.PSApplication;
import idx.privacy.R;
import idx.privacy.WebLinks;
import idx.privacy.alarm.UpdateDbJobService;
import idx.privacy.utilities.AppUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ProtectionPresenter implements ScanEvents {
    static final String TAG = "p";
    private static ProtectionPresenter instance;
    final Context context;

    private ProtectionPresenter(Context context) {
        this.context = context;
    }

    public static ProtectionPresenter getInstance() {
        // Created on the first call with the context from PSApplication, then reused by every
        // later call.
        if (instance == null) {
            instance = new ProtectionPresenter(PSApplication.getContext());
        }
        return instance;
    }

    @Override
    public void loadPublishedVersion(StringCallback listener) {
        AppUtils.uiLooper.execute(new Runnable() {
            @Override
            public void run() {
                // Starts empty so that any failure still reaches the listener as an empty string:
                // a network error, a timeout, or the selector matching nothing, which makes
                // first() return null.
                String val = "";
                try {
                    // The base address can be overridden with the store.page.url system property.
                    // The package name and an English-language parameter are appended, and the
                    // request gives up after 30 seconds.
                    Document doc = Jsoup.connect(System.getProperty("store.page.url", "https://play.google.com/store/apps/details?id=") + context.getString(R.string.package_name) + "&hl=en")
                            .timeout(30000)
                            .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                            .referrer("http://www.google.com").get();
                    // Takes the own text of the first element matched by a fixed, position-based
                    // selector, so a change in the page's layout yields no match and falls through
                    // to the catch.
                    val = doc
                            .select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)")
                            .first().ownText();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String finalVal = val;
                // Posting back keeps the listener off the executor thread.
                AppUtils.postToUi(new Runnable() {
                    @Override
                    public void run() {
                        listener.onString(finalVal);
                    }
                });
            }
        });

    }

    @Override
    public void loadEngineState(DatedCallback listener) {
        // The engine is read on the executor, and the result comes back through
        // EngineStateDelivery.
        AppUtils.uiLooper.execute(new EngineStateTask(this, listener));

    }

    @Override
    public void setProtectionActive(boolean active, BooleanCallback callback) {
        // The preference write and the service start or stop happen off the caller's thread; the
        // callback then receives the requested value.
        AppUtils.uiLooper.execute(new ProtectionToggleTask(this, active, callback));
    }

    @Override
    public void openStorePage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WebLinks.PLAY_STORE_URL));
        // The stored context is not necessarily an Activity, and starting an activity from a
        // non-Activity context needs NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void loadInstalledVersion(StringCallback listener) {
        AppUtils.uiLooper.execute(new Runnable() {
            @Override
            public void run() {
                // Stays null when the package lookup fails, so the listener has to accept a null
                // version.
                String version = null;
                try {
                    version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                final String finalVersion = version;
                AppUtils.postToUi(new Runnable() {
                    @Override
                    public void run() {
                        listener.onString(finalVersion);
                    }
                });
            }
        });
    }

    /**
     * Maps a frequency level to a repeat interval, then either replaces or cancels the single
     * recurring job tagged update-db-alarm-job.
     */
    public void scheduleUpdateAlarms(int frequency) {
        int seconds;
        // Levels 1 to 5 give 3, 6, 12, 24 and 48 hours. For example, level 3 becomes 43200
        // seconds, so the job's window runs from 43200 to 44100 seconds.
        switch (frequency) {
            case 5:
                seconds = 172800;
                break;
            case 4:
                seconds = 86400;
                break;
            case 3:
                seconds = 43200;
                break;
            case 2:
                seconds = 21600;
                break;
            case 1:
                seconds = 10800;
                break;
            default:
                seconds = 0;
        }

        // A new dispatcher is built on each call; jobs are identified by their tag, not by the
        // dispatcher instance.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        if (frequency != 0) {
            // The job recurs, lasts forever, replaces any job with the same tag, retries with
            // exponential backoff and runs only on an unmetered network. The window gives the
            // scheduler 900 seconds of slack.
            Job.Builder builder = dispatcher.newJobBuilder()
                    .setService(UpdateDbJobService.class)
                    .setTag("update-db-alarm-job")
                    .setRecurring(true)
                    .setLifetime(Lifetime.FOREVER)
                    .setTrigger(Trigger.executionWindow(seconds, seconds + 900))
                    .setReplaceCurrent(true)
                    .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                    .setConstraints(Constraint.ON_UNMETERED_NETWORK);
            Job job = builder.build();

            // mustSchedule throws when scheduling fails instead of returning a result code.
            dispatcher.mustSchedule(job);
        } else {
            // Frequency 0 turns updates off by cancelling the job by its tag.
            dispatcher.cancel("update-db-alarm-job");
        }

    }

}
