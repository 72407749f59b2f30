/*
 * Builds the installed-app list from the package manager and grades each app's privacy risk. load
 * resolves every launcher activity and creates an AppItem per entry with label, installer, APK
 * path and icon. Each item is then classified, its privacy permissions collected, and its risk
 * graded, with duplicates dropped by package name. Work runs on the calling thread, and the
 * callback fires before load returns.
 */
package idx.privacy.scan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;

import idx.privacy.PSApplication;
import idx.privacy.PermissionGroup;
import idx.privacy.AndroidPermission;
import idx.privacy.model.AppItem;
import idx.privacy.model.SortableEntry;
import idx.privacy.utilities.PackageScanner;

import java.util.ArrayList;
import java.util.List;

public class SystemAppListSource implements AppListSource {

    private static SystemAppListSource instance;

    private final Context context;

    private SystemAppListSource(Context context) {
        this.context = context;
    }

    /**
     * Uses the application context from PSApplication, so callers pass no context.
     */
    public static SystemAppListSource getInstance() {
        if (instance == null) {
            instance = new SystemAppListSource(PSApplication.getContext());
        }

        return instance;
    }

    @Override
    public void store(List<AppItem> apps) {

    }

    /**
     * Linear, case-insensitive scan of the list built so far; load uses it to keep one entry per
     * package.
     */
    private boolean containsPackage(AppItem app, List<AppItem> apps) {
        for (AppItem item : apps) {
            if (item.getPackageName().equalsIgnoreCase(app.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matches only the segment after the last dot against PermissionGroup and AndroidPermission
     * names, ignoring case. For example "android.permission.CAMERA" is checked as "CAMERA".
     */
    private boolean isPrivacyPermission(String perm) {
        // split takes a regular expression, so the dot is escaped; an unescaped "." would match
        // every character and leave an empty array. A name with no dot is checked whole.
        String[] components = perm.split("\\.");
        String last = components[components.length - 1];

        boolean result = false;

        // Both loops run to the end without breaking; a match in either makes the result true.
        for (PermissionGroup group : PermissionGroup.values()) {
            if (last.equalsIgnoreCase(group.toString())) {
                result = true;
            }
        }

        for (AndroidPermission kind : AndroidPermission.values()) {
            if (last.equalsIgnoreCase(kind.toString())) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Adds the scanner's finding count to the dangerous-permission count already in riskScore,
     * then maps the total to a level 0 to 3. Examples: a total of 3 gives 1, 12 gives 2, 21 gives
     * 3. Any exception leaves the level unchanged.
     */
    private AppItem assignRiskLevel(AppItem app) {
        try {
            PackageManager packageManager = context.getPackageManager();

            PackageScanner packageScanner = new PackageScanner(PSApplication.getContext(), app.getPackageName(), null, null);
            // An exception from here on skips the score update and the level, leaving riskScore
            // and riskLevel as they were.
            StatusHolder holder = packageScanner.scanPackage();

            // The score accumulates onto the value from loadPermissions, so this must run once per
            // item: 4 dangerous permissions plus 2 findings give 6, which is level 2.
            app.setRiskScore(app.getRiskScore() + holder.getScore());

            // Level 0 for nothing found or trusted apps, otherwise graded by the number of findings
            if (app.getRiskScore() == 0 || app.getSource() == 2) {
                app.setRiskLevel(0);
            }
            else if (app.getRiskScore() > 0 && app.getRiskScore() <= 5) {
                app.setRiskLevel(1);
            }
            else if (app.getRiskScore() > 5 && app.getRiskScore() <= 20) {
                app.setRiskLevel(2);
            }
            else if (app.getRiskScore() > 20) {
                // Negative totals match none of the branches, so the level keeps its earlier
                // value.
                app.setRiskLevel(3);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return app;
    }

    /**
     * Only permissions that pass isPrivacyPermission are kept. Dangerous ones come first and their
     * number becomes riskScore; normal ones follow.
     */
    private AppItem loadPermissions(AppItem app) {
        final PackageManager packageManager = PSApplication.getContext().getPackageManager();

        List<SortableEntry> dangerousSortables = new ArrayList<>();
        List<SortableEntry> normalSortables = new ArrayList<>();
        try {
            // NameNotFoundException here leaves both lists empty, so the app gets an empty
            // permission list and its riskScore is untouched.
            PackageInfo packageInfo = packageManager.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null for a package that requests none.
            if (packageInfo.requestedPermissions != null && packageInfo.requestedPermissions.length > 0) {
                for (String permission : packageInfo.requestedPermissions) {
                    // Per-permission try: a permission unknown to this device makes
                    // getPermissionInfo throw, and only that permission is skipped.
                    try {
                        if (isPrivacyPermission(permission)) {
                            PermissionInfo permissionInfo = packageManager.getPermissionInfo(permission, PackageManager.GET_META_DATA);
                            SortableEntry sortable = new SortableEntry();
                            if (permissionInfo.name != null) {
                                sortable.setName(permissionInfo.name);
                            } else {
                                sortable.setName("n/a");
                            }

                            CharSequence loadedDescription = permissionInfo.loadDescription(packageManager);
                            String description = loadedDescription != null ? loadedDescription.toString() : null;
                            if (description != null) {
                                sortable.setDescription(description);
                            } else {
                                sortable.setDescription("n/a");
                            }

                            // The stored level is the masked base value, without the flag bits
                            // above it.
                            sortable.setLevel(permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE);

                            // Any base protection level (flag bits masked off) other than
                            // PROTECTION_NORMAL is treated as dangerous.
                            if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_NORMAL) {
                                normalSortables.add(sortable);
                            }
                            else  {
                                dangerousSortables.add(sortable);
                            }
                        }
                    }
                    catch (Exception ignored) {

                    }
                }
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Result order: all dangerous entries first, then normal ones, each kept in requested
        // order.
        List<SortableEntry> sortableEntries = new ArrayList<>();
        if (dangerousSortables.size() > 0) {
            sortableEntries.addAll(dangerousSortables);
            // riskScore is set only when dangerous permissions exist, otherwise it keeps its prior
            // value.
            app.setRiskScore(dangerousSortables.size());
        }

        if (normalSortables.size() > 0) {
            sortableEntries.addAll(normalSortables);
        }

        app.setPermissions(sortableEntries);

        return app;
    }

    /**
     * Sets source to 0 for system apps, 2 for non-system apps on the trusted whitelist, and 1 for
     * other user-installed apps.
     */
    private AppItem classifySource(AppItem app, ApplicationInfo applicationInfo) {
        // Bit test on FLAG_SYSTEM; the whitelist is consulted only for non-system packages, so a
        // whitelisted system app still gets 0.
        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
            app.setSource(0);
        } else {
            if (AppWhitelist.trustedPackages.contains(applicationInfo.packageName)) {
                app.setSource(2);
            } else {
                app.setSource(1);
            }
        }

        return app;
    }

    @Override
    public void load(AppListCallback callback) {
        PackageManager packageManager = PSApplication.getContext().getPackageManager();

        List<AppItem> apps = new ArrayList<>();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Launcher activities are resolved rather than all installed packages, so apps with no
        // launcher entry are not listed. An app with several launcher activities appears several
        // times and is deduplicated below.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(mainIntent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            ApplicationInfo applicationInfo = resolveInfo.activityInfo.applicationInfo;

            AppItem app = new AppItem();
            app.setPackageName(applicationInfo.packageName);
            app.setLabel(packageManager.getApplicationLabel(applicationInfo).toString());
            // The installer lookup is guarded separately; on failure the installer stays unset and
            // the item is still built.
            try {
                app.setInstallerPackage(packageManager.getInstallerPackageName(applicationInfo.packageName));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            app.setPath(applicationInfo.sourceDir);
            app.setIcon(packageManager.getApplicationIcon(applicationInfo));

            // Must precede assignRiskLevel, which reads source for the whitelist rule, and
            // loadPermissions must run first to set riskScore.
            classifySource(app, applicationInfo);

            loadPermissions(app);

            assignRiskLevel(app);

            // The check runs after the item is fully built, so the first launcher entry of a
            // package is the one kept.
            if (!containsPackage(app, apps)) {
                apps.add(app);
            }
        }

        callback.onLoaded(apps);
    }

}
