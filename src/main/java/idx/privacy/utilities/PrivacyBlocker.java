/*
 * Turns camera and microphone blocking on and off from preference flags and a per-app whitelist
 * held in static state. loadAndApply and loadAndRestart fetch the app list from AppListRepository
 * and set whiteListedActive and the per-device whitelist flags in their callback. They then call
 * applyBlockState or applyBlockStateAndRestart, which in turn call blockCamera and blockMic.
 * blockCamera works through the device policy manager and needs the admin receiver to be active;
 * blockMic mutes the microphone through AudioManager and holds a MediaRecorder while muted. All
 * state is static, so every caller in the process shares one blocking state.
 */
package idx.privacy.utilities;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;

import idx.privacy.PSApplication;
import idx.privacy.devicemanager.PrivacyAdminReceiver;
import idx.privacy.model.AppItem;
import idx.privacy.scan.AppListRepository;
import idx.privacy.scan.AppListSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PrivacyBlocker {

    private static final String TAG = "c";

    /**
     * Set by applyBlockState and applyBlockStateAndRestart to sum up whether blocking is in force
     * after their last run.
     */
    public static boolean blockingEnabled;

    /**
     * The last list delivered to loadBlockList, read by isBlockedPackage. It is volatile, so a
     * list set from the load callback is seen by other threads.
     */
    private static volatile List<AppItem> blockedApps;
    private static AudioManager audioManager;

    /**
     * True while a whitelisted app is taken as active. It is set by the load callbacks and read by
     * both apply methods.
     */
    public static volatile boolean whiteListedActive;

    /**
     * Set only by the loadAndApply callback; read by both apply methods to decide which device to
     * release.
     */
    public static volatile boolean cameraWhiteListed;
    public static volatile boolean micWhiteListed;

    /**
     * micMuted guards blockMic against muting or unmuting twice. cameraDisabled mirrors the policy
     * blockCamera last set, and applyBlockState combines the two.
     */
    public static boolean micMuted;
    public static boolean cameraDisabled;

    /**
     * The audio mode read around each mute change, and the recorder opened while muted, which is
     * held until the mute is lifted.
     */
    private static int savedAudioMode;
    private static MediaRecorder recorder;

    /**
     * The camera policy changes only when this app's device admin is active; otherwise the call
     * does nothing and cameraDisabled keeps its value. Blocking needs both enable and
     * "cam_block_enabled" (default false). With enable true and the preference off, the camera is
     * turned back on.
     */
    public static synchronized void blockCamera(boolean enable) {
        DevicePolicyManager dpm = (DevicePolicyManager) PSApplication.getContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
        SharedPreferences preferences = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

        boolean cameraBlockEnabled = preferences.getBoolean("cam_block_enabled", false);

        if (dpm.isAdminActive(getAdminComponent())) {
            if (enable && cameraBlockEnabled) {
                dpm.setCameraDisabled(getAdminComponent(), true);
                cameraDisabled = true;
            } else {
                dpm.setCameraDisabled(getAdminComponent(), false);
                cameraDisabled = false;
            }
        }
    }

    /**
     * Muting happens only when both enable and "mic_block_enabled" are true; every other
     * combination unmutes if micMuted is set. The micMuted check makes repeated enables or
     * disables do nothing, so at most one recorder is open at a time.
     */
    public static void blockMic(boolean enable) {
        audioManager = (AudioManager) PSApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        SharedPreferences preferences = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

        boolean micBlockEnabled = preferences.getBoolean("mic_block_enabled", false);

        if (enable && micBlockEnabled) {
            if (!micMuted) {
                micMuted = true;
                // The mute is set while the mode is switched to MODE_IN_COMMUNICATION. The mode
                // read just before is put back right after, so the audio mode ends as it was
                // found.
                savedAudioMode = audioManager.getMode();
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setMicrophoneMute(true);
                audioManager.setMode(savedAudioMode);

                try {
                    // Records from the microphone into audiorecordtest.3gp in the app's files
                    // directory, in AMR-NB. MediaRecorder needs its setters in this order (source,
                    // format, encoder, file, then prepare and start) and throws
                    // IllegalStateException otherwise.
                    recorder = new MediaRecorder();
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    recorder.setOutputFile(PSApplication.getContext().getFilesDir().getAbsolutePath() + "/audiorecordtest.3gp");

                    try {
                        recorder.prepare();
                        recorder.start();


                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed prepare or start releases the recorder; the mute set above
                        // stays in place, and micMuted with it, so disabling the block lifts it.
                        recorder.release();
                        recorder = null;
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        recorder.release();
                        recorder = null;
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                    // A recorder that cannot be set up, e.g. without the record permission, is
                    // released the same way; the mute stays.
                    if (recorder != null) {
                        recorder.release();
                        recorder = null;
                    }
                }
            }
        } else {
            if (micMuted) {
                // Unmuting mirrors the mute sequence: save the current mode, lift the mute under
                // MODE_IN_COMMUNICATION, restore the mode, then clear micMuted.
                savedAudioMode = audioManager.getMode();
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setMicrophoneMute(false);
                audioManager.setMode(savedAudioMode);
                micMuted = false;

                // Without a recorder, as after a failed start, only the mute is lifted.
                if (recorder != null) {
                    try {
                        recorder.stop();
                        recorder.release();
                        recorder = null;
                    } catch (Exception stopException) {
                        stopException.printStackTrace();
                        // A failing stop, e.g. shortly after start, still releases the recorder,
                        // so the next enable opens a fresh one.
                        recorder.release();
                        recorder = null;
                    }
                }
            }
        }
    }

    /**
     * Names PrivacyAdminReceiver as the admin component. It is built anew on each call and used
     * both to check admin status and to set the camera policy.
     */
    private static ComponentName getAdminComponent() {
        return new ComponentName(PSApplication.getContext(), PrivacyAdminReceiver.class);
    }

    @SuppressWarnings("deprecation")
    public static List<String> getRecentPackages(Context context) {
        // Before Lollipop, returns the top-activity package of every running task and skips tasks
        // without one. The list can repeat a package.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager am = (ActivityManager) context.
                    getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.
                    getRunningTasks(Integer.MAX_VALUE);
            List<String> pkgList = new ArrayList<>();
            for (ActivityManager.RunningTaskInfo info : runningTaskInfo) {
                if (info != null && info.topActivity != null) {
                    pkgList.add(info.topActivity.getPackageName());
                }
            }
            return pkgList;
        }
        try {
            UsageStatsManager stats = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            Date now = new Date();
            // Reads daily usage stats over the last second. An entry is kept only when its
            // last-used time is within 1000 ms of now: with now at 10,000, an entry at 9,500 is
            // kept and one at 8,900 is dropped. Any exception gives an empty list rather than
            // null.
            List<UsageStats> statsList = stats.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now.getTime() - 1000, now.getTime());

            if (statsList.size() > 0) {
                String tag = "queryUsageStats size: " + statsList.size();
            }
            List<String> pkgList = new ArrayList<>();

            for (int i = 0; i < statsList.size(); i++) {
                UsageStats usageStats = statsList.get(i);
                if (i == 0 && !("privacy.shield".equals(usageStats.getPackageName()))) {
                    String tag = "PackageName: " + usageStats.getPackageName() + " " + usageStats.getLastTimeStamp();
                }
                if (usageStats.getLastTimeStamp() > now.getTime() - 1000) {
                    pkgList.add(usageStats.getPackageName());
                }
            }

            return pkgList;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    @SuppressWarnings("deprecation")
    synchronized public static String getForegroundPackage(Context context) {
        // Before Lollipop, the top activity of the most recent task, or null when no task is
        // reported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (tasks.size() < 1) return null;
            return tasks.get(0).topActivity.getPackageName();
        }
        try {
            String currentApp = "";
            UsageStatsManager stats = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // Scans the past hour (1000 * 3600 ms) of usage events in order and keeps the package
            // of the last MOVE_TO_FOREGROUND, so the latest app brought forward wins. With no such
            // event, or on an exception, the result is an empty string, not null.
            UsageEvents usageEvents = stats.queryEvents(time - 1000 * 3600, time);
            // One Event object is reused and overwritten by each getNextEvent call.
            UsageEvents.Event event = new UsageEvents.Event();

            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    currentApp = event.getPackageName();
                }
            }
            return currentApp;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * An empty name is never counted. With reload set, the list is loaded again and the check runs
     * once more without reload, against whatever blockedApps holds by then.
     */
    public static boolean isBlockedPackage(String packageName, boolean reload) {

        if (packageName.equalsIgnoreCase("")) {
            return false;

        }

        if (reload) {
            loadBlockList();
            return isBlockedPackage(packageName, false);
        } else if (blockedApps == null || blockedApps.isEmpty() || blockedApps.get(0).getPackageName().equalsIgnoreCase("")) {
            return false;

        } else {
            // only the first entry with a matching package name counts
            for (AppItem app : blockedApps) {
                if (app.getPackageName().equalsIgnoreCase(packageName)) {
                    // An entry counts when it is either camera- or mic-whitelisted.
                    return app.isCameraWhiteListed() || app.isMicWhiteListed();
                }
            }
        }
        return false;
    }

    /**
     * Compares case-insensitively with getForegroundPackage. Only the package that last moved to
     * the foreground within the past hour matches.
     */
    private static boolean isForegroundPackage(AppItem app) {
        if (getForegroundPackage(PSApplication.getContext()).equalsIgnoreCase(app.getPackageName())) {
            return true;
        } else return false;
    }

    /**
     * Replaces blockedApps with whatever list the repository delivers, including null, which
     * isBlockedPackage then treats as holding nothing.
     */
    public static void loadBlockList() {
        AppListRepository.getInstance().load(new AppListSource.AppListCallback() {
            @Override
            public void onLoaded(List<AppItem> apps) {

                blockedApps = apps;
            }
        });
    }

    /**
     * Both refresh methods hold the class lock, the same one blockCamera and getForegroundPackage
     * use, while they start a load. The block state itself changes in the load callback.
     */
    public static synchronized void refresh() {
        loadAndApply();
    }

    public static synchronized void refreshForPackage(String packageName) {
        loadAndRestart(packageName);
    }

    /**
     * Picks one of three cases from the two preferences and whiteListedActive. With no active
     * whitelist and either preference on, each device is blocked or released per its own
     * preference: camera on and mic off disables the camera, unmutes the mic and sets
     * blockingEnabled true. With no whitelist and neither preference on, both devices are
     * released.
     */
    private static void applyBlockState() {

        SharedPreferences preferences = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        boolean cameraBlockEnabled = preferences.getBoolean("cam_block_enabled", false);
        boolean micBlockEnabled = preferences.getBoolean("mic_block_enabled", false);

        boolean blockEnabled = cameraBlockEnabled || micBlockEnabled;
        if (!whiteListedActive && blockEnabled) {


            if (cameraBlockEnabled) {
                blockCamera(true);
            } else {
                blockCamera(false);
            }

            if (micBlockEnabled) {
                blockMic(true);
            } else {
                blockMic(false);
            }

            blockingEnabled = true;

        } else if (whiteListedActive) {
            if (cameraWhiteListed) {
                blockCamera(false);
            }
            if (micWhiteListed) {
                blockMic(false);
            }

            blockingEnabled = micMuted && cameraDisabled;

        } else {
            blockCamera(false);
            blockMic(false);
            blockingEnabled = false;
        }
    }

    /**
     * Same first branch as applyBlockState, but its else branch covers both an active whitelist
     * and both preferences off. There, devices are released only as cameraWhiteListed and
     * micWhiteListed say, and blockingEnabled always ends false.
     */
    private static void applyBlockStateAndRestart(String packageName) {

        SharedPreferences preferences = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        boolean cameraBlockEnabled = preferences.getBoolean("cam_block_enabled", false);
        boolean micBlockEnabled = preferences.getBoolean("mic_block_enabled", false);

        boolean blockEnabled = cameraBlockEnabled || micBlockEnabled;
        if (!whiteListedActive && blockEnabled) {


            if (cameraBlockEnabled) {
                blockCamera(true);
            } else {
                blockCamera(false);
            }

            if (micBlockEnabled) {
                blockMic(true);
            } else {
                blockMic(false);
            }

            blockingEnabled = true;

        } else {
            if (cameraWhiteListed) {
                blockCamera(false);

                if (packageName != null && !packageName.equalsIgnoreCase("")) {
                    // getLaunchIntentForPackage returns null for a package with no launcher
                    // activity; then no intent is built. The intent built below is never started.
                    Intent launchIntent = PSApplication.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
                    if (launchIntent != null) {
                        ComponentName component = launchIntent.getComponent();
                        Intent mainIntent = Intent.makeRestartActivityTask(component);
                    }
                }
            }
            if (micWhiteListed) {
                blockMic(false);
            }

            blockingEnabled = false;
        }
    }

    /**
     * Runs asynchronously through AppListRepository. The first camera- or mic-whitelisted app that is also
     * in the foreground sets the whitelist flags from its cameraWhiteListed and micWhiteListed bits. If none
     * matches, the flags are cleared. A null list leaves everything unchanged.
     */
    public static void loadAndApply() {
        AppListRepository.getInstance().load(new AppListSource.AppListCallback() {
            @Override
            public void onLoaded(List<AppItem> apps) {
                if (apps != null) {
                    for (AppItem app : apps) {
                        if ((app.isCameraWhiteListed() || app.isMicWhiteListed()) && isForegroundPackage(app)) {
                            whiteListedActive = true;
                            cameraWhiteListed = app.isCameraWhiteListed();
                            micWhiteListed = app.isMicWhiteListed();
                            applyBlockState();
                            return;
                        }
                    }

                    whiteListedActive = false;
                    cameraWhiteListed = false;
                    micWhiteListed = false;
                    applyBlockState();
                }
            }
        });
    }

    /**
     * Any camera- or mic-whitelisted app in the list marks whitelisting active, whether or not it is in
     * the foreground. cameraWhiteListed and micWhiteListed are left as the last loadAndApply set
     * them.
     */
    public static void loadAndRestart(String packageName) {
        AppListRepository.getInstance().load(new AppListSource.AppListCallback() {
            @Override
            public void onLoaded(List<AppItem> apps) {
                if (apps != null) {
                    for (AppItem app : apps) {
                        if ((app.isCameraWhiteListed() || app.isMicWhiteListed())) {

                            whiteListedActive = true;
                            applyBlockStateAndRestart(packageName);
                            return;
                        }
                    }
                    whiteListedActive = false;
                    applyBlockStateAndRestart(packageName);
                }

            }
        });
    }
}
