/*
 * Test helper that fills Robolectric's package manager with permission definitions and five
 * made-up launcher apps, then flags AppListRepository for a new scan. The remaining helpers start
 * the app, open drawer items, find the shown fragment and run the main looper, mostly by
 * delegating to TestLauncher and DrawerScreens. row and rowTexts build row views straight from a
 * RecyclerView's adapter, without relying on the list's own layout.
 */
package idx.privacy.privacymain;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import idx.privacy.DrawerScreens;
import idx.privacy.MainActivity;
import idx.privacy.PermissionGroup;
import idx.privacy.R;
import idx.privacy.TestLauncher;
import idx.privacy.scan.AppListRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/**
 * Installs made-up apps with chosen permissions in Robolectric's package manager (as launcher
 * apps, the way SystemAppListSource finds them), starts MainActivity and drives its drawer.
 */
public class MadeUpApps {

    /** READ/WRITE/SEND/RECEIVE_SMS, no installer: 4 dangerous + 22 (groups) + 10 (no installer) = high. */
    public static final String SMS_SPY = "Sms Spy";
    /** 3 dangerous + 5 (fine location, boot, internet) = 8: medium. */
    public static final String TORCH = "Torch Plus";
    /** 1 dangerous: low. */
    public static final String NOTES = "Notes";
    /** Normal permissions only: safe. */
    public static final String CLOCK = "Clock";
    /** No permissions: safe. */
    public static final String CALCULATOR = "Calculator";

    /**
     * Permission definitions are added before the packages, so every requested permission resolves
     * to a known protection level.
     */
    public static void install() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The platform's own permission definitions, as a device has them.
        for (String name : new String[]{"READ_SMS", "WRITE_SMS", "SEND_SMS", "RECEIVE_SMS", "CAMERA",
                "ACCESS_FINE_LOCATION", "READ_CONTACTS", "INTERNET", "RECEIVE_BOOT_COMPLETED", "VIBRATE", "WAKE_LOCK"}) {
            PermissionInfo info = new PermissionInfo();
            info.name = "android.permission." + name;
            info.nonLocalizedDescription = "Lets the app use " + name;
            // WRITE_SMS is marked dangerous by name. Any other name is dangerous only when a
            // PermissionGroup constant has exactly that name, so INTERNET stays normal unless such
            // a constant exists.
            boolean dangerous = name.equals("WRITE_SMS");
            for (PermissionGroup group : PermissionGroup.values()) {
                dangerous |= group.name().equals(name);
            }
            info.protectionLevel = dangerous ? PermissionInfo.PROTECTION_DANGEROUS : PermissionInfo.PROTECTION_NORMAL;
            // Every definition also gets a description of the form "Lets the app use NAME", which
            // the details screen shows.
            shadowOf(pm).addPermissionInfo(info);
        }
        // A null installer leaves no installer recorded, which the Sms Spy score counts against
        // it.
        app("com.example.smsspy", SMS_SPY, null, "READ_SMS", "WRITE_SMS", "SEND_SMS", "RECEIVE_SMS");
        app("com.example.torch", TORCH, "com.android.vending", "CAMERA", "ACCESS_FINE_LOCATION", "READ_CONTACTS", "INTERNET", "RECEIVE_BOOT_COMPLETED");
        app("com.example.notes", NOTES, "com.android.vending", "CAMERA");
        app("com.example.clock", CLOCK, "com.android.vending", "VIBRATE", "WAKE_LOCK");
        app("com.example.calculator", CALCULATOR, "com.android.vending");
        // Set only after every package is installed.
        AppListRepository.needsScan = true;
    }

    private static void app(String packageName, String label, String installer, String... permissions) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // Permission names are given without the "android.permission." prefix and gain it here.
        info.requestedPermissions = new String[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            info.requestedPermissions[i] = "android.permission." + permissions[i];
        }
        shadowOf(pm).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // Each app gets a Main activity with a MAIN/LAUNCHER filter, so a query for launcher
        // activities returns it.
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
        // With null, no installer is set at all.
        if (installer != null) {
            pm.setInstallerPackageName(packageName, installer);
        }
    }

    /** The app as the start command starts it. */
    public static MainActivity startMain() {
        return TestLauncher.launch();
    }

    public static void openDrawerItem(MainActivity activity, int title) {
        DrawerScreens.open(activity, title);
    }

    public static Fragment shown(MainActivity activity) {
        // Idling first commits pending fragment transactions, so the fragment found is the one
        // just shown.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds (the app list loads on a background thread). */
    public static void waitFor(Callable<Boolean> condition) {
        TestLauncher.waitFor(condition);
    }

    /** The texts of a list's rows, laid out by the adapter. */
    public static List<String> rowTexts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // A list without an adapter yields an empty result instead of failing.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
