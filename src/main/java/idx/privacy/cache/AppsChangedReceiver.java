/*
 * Reacts to a broadcast by marking the app list for a fresh scan and load. It rebuilds the shared
 * FileScanner list with one entry per user-installed app. Each entry carries the app label and APK
 * path and is marked as not scanning and cancelled.
 */
package idx.privacy.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import idx.privacy.PSApplication;
import idx.privacy.model.FileScanner;
import idx.privacy.scan.AppListRepository;

import java.util.ArrayList;
import java.util.List;

public class AppsChangedReceiver extends BroadcastReceiver {

    private static final String TAG = AppsChangedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        AppListRepository.needsScan = true;
        AppListRepository.loadEnabled = true;
        // A new list is assigned rather than the old one cleared, so code still holding the
        // previous list keeps its old contents.
        FileScanner.instances = new ArrayList<>();
        PackageManager packageManager = PSApplication.getContext().getPackageManager();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        int numberInstalled = packages.size();
        if (  numberInstalled > 0 ) {
            for (ApplicationInfo appInfo : packages) {
                // only apps that are not part of the system image
                if (( appInfo.flags & ApplicationInfo.FLAG_SYSTEM ) == 0 ) {
                    // A failure for one app is printed and skipped, so the remaining apps are
                    // still added.
                    try {
                        FileScanner fileScanner = new FileScanner();
                        fileScanner.setStatus(packageManager.getApplicationLabel(appInfo).toString());
                        // sourceDir is the path of the app's installed APK.
                        fileScanner.setMessage(appInfo.sourceDir);
                        fileScanner.setScanning(false);
                        fileScanner.setCancelled(true);
                        FileScanner.instances.add(fileScanner);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
