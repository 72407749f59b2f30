/*
 * Sets up app-wide state at startup and offers static helpers that other classes use. onCreate
 * stores the application context and a main-thread Handler before anything else, and most helpers
 * read that context, so they work only after onCreate has run. Licence and activation data live in
 * one private preferences file. fetchAndroidId caches an id, checkActivationCode uses that id to
 * restore a code from the server, and saveActivationState and loadActivationState move an
 * ActivationState in and out of the file. setTrialExpiredAlarm keeps a recurring alarm in step
 * with a stored flag.
 */
package idx.privacy;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.jalmelor.pwfvpnsdk.app.Init;

import idx.privacy.alarm.TrialExpiredAlarmReceiver;
import idx.privacy.model.ActivationState;
import idx.privacy.retrofit.ApiClient;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.io.IOException;
import java.util.Calendar;

/**
 * Global application class, stores Context object and provides it to other classes.
 */
public class PSApplication extends androidx.multidex.MultiDexApplication {

    private static Context context;
    private static Handler mainHandler;
    private static final String TAG = PSApplication.class.getSimpleName();

    public static void logEvent(String event) {

    }

    /**
     * Reports the id found by fetchAndroidId, or failure when it could not be read.
     */
    public interface AccountFetchCallback {
        void onFailure();

        void onAndroidIdReceived(String androidId);
    }

    /**
     * Result of checkActivationCode; onRetry means the server had no key for this device.
     */
    public interface LicenseKeyCallback {
        void onFailure();

        void onCodeReceived(String code);

        void onRetry();
    }

    /**
     * Returns a cached id at once on the caller's thread. Otherwise it reads the advertising id on
     * AsyncTask's background executor, removes its dashes, caches it and calls back from that
     * thread.
     */
    public static void fetchAndroidId(final AccountFetchCallback callback) {

        final SharedPreferences prefs = getContext().getSharedPreferences("state_shared_preferences", MODE_PRIVATE);
        String androidId = prefs.getString("android_id", "");

        if (androidId == null || androidId.isEmpty()) {

            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String id = AdvertisingIdClient.getAdvertisingIdInfo(getContext()).getId().replace("-", "");
                        prefs.edit().putString("android_id", id).apply();
                        callback.onAndroidIdReceived(id);
                    } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                        callback.onFailure();
                    }
                }
            });
        } else {
            callback.onAndroidIdReceived(androidId);
        }
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Context getContext() {
        return context;
    }

    public static String getFilesDirPath() {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * A hidden folder under the external storage root, named as a dot followed by the package
     * name.
     */
    public static String getExternalDirPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/." + context.getPackageName();
    }

    /**
     * A hidden images folder inside getExternalDirPath.
     */
    public static String getImagesDirPath() {
        return getExternalDirPath() + "/.images";
    }

    /**
     * A stored code is returned right away. Without one, the device id is fetched and sent to the
     * server. A restored key is saved before onCodeReceived, a missing key leads to onRetry, and
     * any server or id failure leads to onFailure.
     */
    public static void checkActivationCode(final LicenseKeyCallback callback) {

        final SharedPreferences prefs = context.getSharedPreferences("state_shared_preferences", MODE_PRIVATE);
        String activeCode = prefs.getString("active_code", "");

        if (activeCode.isEmpty()) {
            PSApplication.fetchAndroidId(new AccountFetchCallback() {
                @Override
                public void onFailure() {
                    callback.onFailure();
                }

                @Override
                public void onAndroidIdReceived(String androidId) {
                    new ApiClient(getContext()).restoreKey2("18002", androidId, new ApiClient.RestoreCallback() {
                        @Override
                        public void onError() {
                            callback.onFailure();
                        }

                        @Override
                        public void onKeyRestored(String activeCode) {
                            prefs.edit().putString("active_code", activeCode).apply();
                            callback.onCodeReceived(activeCode);
                        }

                        @Override
                        public void onKeyMissing() {
                            callback.onRetry();
                        }
                    });
                }
            });
        } else {
            callback.onCodeReceived(activeCode);
        }
    }

    /**
     * True for any stored option other than OPTION_NONE, trial included.
     */
    public static boolean hasActiveOption() {
        SharedPreferences prefs = context.getSharedPreferences("state_shared_preferences", MODE_PRIVATE);
        return prefs.getInt("current_active_option", ActivationState.OPTION_NONE) != ActivationState.OPTION_NONE;
    }

    /**
     * Like hasActiveOption, but also false during a trial.
     */
    public static boolean isPremiumActive() {
        SharedPreferences prefs = context.getSharedPreferences("state_shared_preferences", MODE_PRIVATE);
        int activeOption = prefs.getInt("current_active_option", ActivationState.OPTION_NONE);
        return activeOption != ActivationState.OPTION_NONE && activeOption != ActivationState.OPTION_TRIAL;
    }

    /**
     * Leaves stored data untouched once the subscribed option is recorded. The keys take the
     * getters as written: getRemaining is stored as the option, getDuration as months left,
     * getCode as activation date and getLimit as max devices. loadActivationState reads them back
     * the same way, and commit writes synchronously.
     */
    public static void saveActivationState(final ActivationState activationState) {

        final SharedPreferences prefs = getContext().getSharedPreferences("state_shared_preferences", MODE_PRIVATE);

        int activeOption = prefs.getInt("current_active_option", ActivationState.OPTION_NONE);

        if (activeOption != ActivationState.OPTION_SUBSCRIBED) {

            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("current_active_option", activationState.getRemaining());
            editor.putInt("current_active_months_left", activationState.getDuration());
            editor.putString("current_active_activation_date", activationState.getCode());
            editor.putInt("current_active_max_devices", activationState.getLimit());
            editor.commit();

        }
    }

    /**
     * Missing values come back as OPTION_NONE and zero counts.
     */
    public static ActivationState loadActivationState() {

        ActivationState res = new ActivationState();
        SharedPreferences prefs = getContext().getSharedPreferences("state_shared_preferences", MODE_PRIVATE);

        res.setRemaining(prefs.getInt("current_active_option", ActivationState.OPTION_NONE));
        res.setDuration(prefs.getInt("current_active_months_left", 0));
        res.setCode(prefs.getString("current_active_activation_date", ""));
        res.setLimit(prefs.getInt("current_active_max_devices", 0));

        return res;
    }

    /**
     * The PendingIntent is rebuilt the same way on each call with request code 0, so cancel
     * matches the one scheduled earlier.
     */
    public static void setTrialExpiredAlarm(boolean set) {

        SharedPreferences prefs = getContext().getSharedPreferences("state_shared_preferences", MODE_PRIVATE);
        boolean already_set = prefs.getBoolean("trial_expired_alarm_set", false);

        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(getContext(), TrialExpiredAlarmReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // schedule only if not already scheduled
        if (set && !already_set) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());

            // Seven days in milliseconds: 7 × 86,400,000 = 604,800,000.
            long interval = AlarmManager.INTERVAL_DAY * 7;

            // The first broadcast is due at the current time and then once per interval, waking
            // the device if it is asleep.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, alarmIntent);

            SharedPreferences.Editor editor = prefs.edit();
            // The stored flag stops later calls from scheduling the alarm again.
            editor.putBoolean("trial_expired_alarm_set", true);
            editor.commit();

        } else {

            // Cancelling with the matching PendingIntent removes the repeating alarm; clearing the
            // flag lets a later call schedule it again.
            alarmManager.cancel(alarmIntent);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("trial_expired_alarm_set", false);
            editor.commit();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first, because the static helpers above and classes such as AppFlags and WebLinks
        // read it.
        PSApplication.context = getApplicationContext();
        PSApplication.mainHandler = new Handler(context.getMainLooper());

        // Starts the Mobile Ads SDK with the app id from resources.
        MobileAds.initialize(context, getString(R.string.admob_id));
        ViewPump.Builder builder = ViewPump.builder();
        // Installs Calligraphy through ViewPump, so inflated text views use the bundled default
        // font unless a fontPath attribute names another.
        builder.addInterceptor(
                new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/Swis.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build())
        );
        ViewPump.init(builder.build());

        // An empty builder yields a VM policy with no checks, which replaces any earlier policy.
        StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(vmPolicyBuilder.build());

        // Registers Aalto classes as the StAX input, output and event factories under the
        // org.apache.poi property names.
        System.setProperty("org.apache.poi.javax.xml.stream.XMLInputFactory", "com.fasterxml.aalto.stax.InputFactoryImpl");
        System.setProperty("org.apache.poi.javax.xml.stream.XMLOutputFactory", "com.fasterxml.aalto.stax.OutputFactoryImpl");
        System.setProperty("org.apache.poi.javax.xml.stream.XMLEventFactory", "com.fasterxml.aalto.stax.EventFactoryImpl");

        app.graphics.util.ResourceLoader.init(getApplicationContext());
        Init.initSDK(this, "YOUR_SDK_APP_ID");

    }

}
