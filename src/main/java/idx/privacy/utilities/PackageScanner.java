/*
 * Rates an installed package's risk and returns the rating as a StatusHolder. scanPackage reads
 * the package's info, installer and requested permissions from the PackageManager. When a dex
 * stream is given, it also reads that stream for method references on a fixed set of framework and
 * network classes. It passes both results to PermissionRiskScorer and adds a penalty for
 * non-system apps with no installer. Instance fields carry data between these steps, so the
 * private steps depend on scanPackage having set the package manager first.
 */
package idx.privacy.utilities;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import idx.privacy.scan.StatusHolder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.jf.dexlib2.dexbacked.DexBackedDexFile;

public class PackageScanner {

    private Context context;
    private String packageName;
    private String installer;

    private List<String> permissions;
    private PackageInfo packageInfo;
    private ApplicationInfo applicationInfo;
    private PackageManager packageManager;
    private final InputStream dexStream;
    private final InputStream auxStream;

    private PermissionRiskScorer scorer;
    /**
     * Lower-cased type descriptors, filled once when the class loads and shared by every scanner.
     * Defining classes are lower-cased before the lookup, so the match ignores case.
     */
    private static HashSet<String> suspiciousClasses = new HashSet<>();

    private List<org.jf.dexlib2.dexbacked.reference.DexBackedMethodReference> dexMethods;

    static {
        suspiciousClasses.add("landroid/net/uri;");
        suspiciousClasses.add("landroid/telephony/telephonymanager;");
        suspiciousClasses.add("landroid/location/locationmanager;");
        suspiciousClasses.add("landroid/location/location;");
        suspiciousClasses.add("landroid/telephony/smsmanager;");
        suspiciousClasses.add("ljava/net/urlencoder;");
        suspiciousClasses.add("ljava/net/uri;");
        suspiciousClasses.add("ljava/net/httpurlconnection;");
        suspiciousClasses.add("landroid/telephony/smsmanager;");
        suspiciousClasses.add("landroid/content/contentresolver;");
        suspiciousClasses.add("landroid/database/cursor;");
        suspiciousClasses.add("ljava/io/bufferedreader;");
        suspiciousClasses.add("landroid/content/pm/packagemanager;");
        suspiciousClasses.add("ljava/net/inetaddress;");
        suspiciousClasses.add("ljava/net/url;");
        suspiciousClasses.add("landroid/telephony/smsmessage;");

    }

    /**
     * Stays null unless the dex scan gets as far as reading the method section, which includes the
     * case where no dex stream is given; scanPackage passes it to the scorer as it is.
     */
    private HashSet<String> suspiciousUsages;

    /**
     * Only stores its inputs; nothing is read until scanPackage, which needs a Context that can
     * reach the package manager.
     */
    public PackageScanner(Context context, String packageName, InputStream dexStream, InputStream auxStream) {
        this.context = context;
        this.packageName = packageName;
        this.permissions = new ArrayList<>();
        this.dexMethods = new ArrayList<>();
        this.dexStream = dexStream;
        this.auxStream = auxStream;
    }

    /**
     * Reads the dex method section, which lists every method reference the code uses, including
     * calls into the framework, and keeps those whose defining class is in suspiciousClasses. For
     * example, a reference to sendTextMessage on Landroid/telephony/SmsManager; lower-cases to
     * landroid/telephony/smsmanager;, matches, and is stored as
     * sendtextmessage:landroid/telephony/smsmanager;.
     */
    private void scanDexClasses() {
        try {
            // If parsing fails, the catch below ends the scan with the hits gathered so far, or
            // with suspiciousUsages still null when it fails before the set is made.
            DexBackedDexFile dexFile = DexBackedDexFile.fromInputStream(org.jf.dexlib2.Opcodes.getDefault(), dexStream);
            dexMethods = dexFile.getMethodSection();
            suspiciousUsages = new HashSet<>();

            for (org.jf.dexlib2.dexbacked.reference.DexBackedMethodReference method : dexMethods) {
                String canonicalType = method.getDefiningClass().toLowerCase();
                if (suspiciousClasses.contains(canonicalType)) {
                    // Each hit is stored lower-cased as name, a colon, then the descriptor, so
                    // repeated hits of one type collapse.
                    suspiciousUsages.add(method.getName().toLowerCase() + ":" + method.getDefiningClass().toLowerCase());
                }
            }
        } catch (Exception e) {
            // unreadable dex data is skipped
        }

    }

    /**
     * Appends the name of each requested permission the device knows. A requested permission with
     * no definition on this device throws NameNotFoundException and is skipped, so it adds nothing
     * to the scorer's input. Uses the packageManager field, so scanPackage must set it first.
     */
    private void collectPermissions(PackageInfo packageInfo) {
        String[] requestedPermissions = packageInfo.requestedPermissions;
        if (requestedPermissions == null || requestedPermissions.length <= 0) {
        } else {
            for (String permission : requestedPermissions) {
                try {
                    PermissionInfo permissionInfo = packageManager.getPermissionInfo(permission, PackageManager.GET_META_DATA);
                    permissions.add(permissionInfo.name);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs the whole scan. The result's fields are set only at the end, so a missing package
     * returns a StatusHolder with its default values.
     */
    public StatusHolder scanPackage() {
        packageManager = context.getPackageManager();
        StatusHolder result = new StatusHolder();
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // A null installer means none is recorded for the package; it drives both the penalty
            // and the noInstaller flag below.
            installer = packageManager.getInstallerPackageName(packageName);
            collectPermissions(packageInfo);
            if (dexStream != null) {
                scanDexClasses();
            }
            scorer = new PermissionRiskScorer(permissions, suspiciousUsages);
            int score = scorer.computeRiskScore();

            // non-system apps without a known installer get extra risk
            if (installer == null && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                // Example: a scorer result of 35 for a non-system app with no installer becomes
                // 45, while a system app with no installer keeps 35.
                score += 10;
            }

            // loadLabel gives the user-visible app name and falls back to the package name when
            // there is no label.
            result.setLabel(applicationInfo.loadLabel(packageManager).toString());
            result.setPackageName(packageInfo.packageName);
            result.setScore(score);
            result.setNoInstaller(installer == null);
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
            // Other failures are printed and the result is returned as far as it was filled,
            // possibly with no fields set.
            e.printStackTrace();
        }
        return result;
    }
}
