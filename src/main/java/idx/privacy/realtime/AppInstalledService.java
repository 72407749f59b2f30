/*
 * Runs as an Android service that registers screen on/off and package add/remove/replace receivers
 * when created, and starts a once-a-second poll of the foreground package on the main looper. The
 * poll calls PrivacyBlocker.refresh each time that package changes. A start intent carrying
 * ACTION_START_FOREGROUND promotes the service to the foreground with a low-importance
 * notification. The static instance field links the running service to onScreenOff and onScreenOn,
 * which stop and restart the poll. onDestroy stops the poll, unregisters all three receivers and
 * clears the instance.
 */
package idx.privacy.realtime;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import idx.privacy.R;
import idx.privacy.cache.AppsChangedReceiver;
import idx.privacy.devicemanager.ScreenReceiver;
import idx.privacy.utilities.PrivacyBlocker;

/**
 * The protection service: while it runs it holds the receivers that only work when registered at
 * run time (screen on/off and package changes) and, while the screen is on, re-applies the camera
 * and microphone blocks whenever another app comes to the foreground.
 */
public class AppInstalledService extends Service {

    /**
     * Only a start intent with this action makes onStartCommand promote the service to the
     * foreground; any other start leaves it in the background.
     */
    public static final String ACTION_START_FOREGROUND = "privacy.shield.action.startforeground";
    /**
     * Poll period in milliseconds, so an app brought forward can wait up to about one second
     * before refresh runs.
     */
    private static final long WATCH_INTERVAL = 1000;

    private static AppInstalledService instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ScreenReceiver screenReceiver = new ScreenReceiver();
    private final PackageReceiver packageReceiver = new PackageReceiver();
    private final AppsChangedReceiver appsChangedReceiver = new AppsChangedReceiver();
    /**
     * Starts null, so the first non-null reading counts as a change and triggers a refresh.
     */
    private String foregroundPackage;

    private final Runnable watchForeground = new Runnable() {
        @Override
        public void run() {
            String current = PrivacyBlocker.getForegroundPackage(AppInstalledService.this);
            // A null reading leaves the stored package alone, and only a different package calls
            // refresh, so staying in one app does not refresh again.
            if (current != null && !current.equals(foregroundPackage)) {
                foregroundPackage = current;
                PrivacyBlocker.refresh();
            }
            // Reschedules itself, so the chain ends only through removeCallbacks.
            handler.postDelayed(this, WATCH_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, screenFilter);

        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        packageFilter.addDataScheme("package");
        registerReceiver(appsChangedReceiver, packageFilter);
        registerReceiver(packageReceiver, packageFilter);

        handler.post(watchForeground);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, so after such a restart the service keeps
        // running without being promoted again.
        if (intent != null && ACTION_START_FOREGROUND.equals(intent.getAction())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                manager.createNotificationChannel(new NotificationChannel("protection",
                        getString(R.string.protection_active), NotificationManager.IMPORTANCE_LOW));
            }
            startForeground(1, new NotificationCompat.Builder(this, "protection")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.protection_active))
                    .build());
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(watchForeground);
        unregisterReceiver(screenReceiver);
        unregisterReceiver(packageReceiver);
        unregisterReceiver(appsChangedReceiver);
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Screen off: the blocks stay as ScreenReceiver set them, so the foreground watch pauses.
     */
    public static void onScreenOff() {
        if (instance != null) {
            instance.handler.removeCallbacks(instance.watchForeground);
        }
    }

    /**
     * Screen on: the foreground watch resumes.
     */
    public static void onScreenOn() {
        if (instance != null) {
            // Removing first keeps a second screen-on from starting a second chain that would poll
            // twice per second.
            instance.handler.removeCallbacks(instance.watchForeground);
            instance.handler.post(instance.watchForeground);
        }
    }
}
