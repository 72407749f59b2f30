/*
 * Each test installs the made-up apps, launches MainActivity, opens the privacy entry from the
 * drawer and waits for the high-risk label to fill, which shows that the background app scan has
 * finished. The helpers look up whichever fragment is shown at the moment they are called, so
 * after a click or back press they read the new screen. The tests walk from the overview to each
 * risk list, into an app's details and back. The last test bypasses the screens and calls
 * SystemAppListSource and PackageScanner directly, using a dex file built in memory with dexlib2.
 */
package idx.privacy.privacymain;

import static idx.privacy.privacymain.MadeUpApps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import idx.privacy.MainActivity;
import idx.privacy.R;
import idx.privacy.model.AppItem;
import idx.privacy.privacydetailslist.PrivacyDetailsListFragmentImpl;
import idx.privacy.privacylist.PrivacyListFragmentImpl;
import idx.privacy.scan.SystemAppListSource;
import idx.privacy.utilities.PackageScanner;
import idx.privacy.views.CircularProgressBar;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.jf.dexlib2.AccessFlags;
import org.jf.dexlib2.Opcodes;
import org.jf.dexlib2.immutable.ImmutableClassDef;
import org.jf.dexlib2.immutable.ImmutableMethod;
import org.jf.dexlib2.writer.io.MemoryDataStore;
import org.jf.dexlib2.writer.pool.DexPool;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The privacy advisor from the drawer, with made-up apps whose scores are known: Sms Spy high,
 * Torch Plus medium, Notes low, Clock and Calculator safe (see MadeUpApps).
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAdvisorTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        install();
        activity = startMain();
        openDrawerItem(activity, R.string.privacy_menu);
        assertTrue(shown(activity) instanceof PrivacyMainFragmentImpl);
        // The counts appear only after the app list loads on a background thread.
        waitFor(() -> text(R.id.high_risk_button_text).length() > 0);
    }

    private View screen() {
        // Looked up on every call, because navigation replaces the shown fragment.
        return shown(activity).getView();
    }

    private String text(int id) {
        return ((TextView) screen().findViewById(id)).getText().toString();
    }

    private RecyclerView list(int id) throws Exception {
        final RecyclerView list = screen().findViewById(id);
        // The adapter is attached only once the list has loaded.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private List<String> appNames() throws Exception {
        return rowTexts(list(R.id.apps_list), R.id.app_list_name);
    }

    private void click(int id) {
        screen().findViewById(id).performClick();
        idle();
    }

    private void openApp(String name) throws Exception {
        RecyclerView apps = list(R.id.apps_list);
        // The row's position is taken from the laid-out names, so the click lands on the row that
        // shows this app.
        int position = appNames().indexOf(name);
        row(apps, position).findViewById(R.id.button_app).performClick();
        idle();
        assertTrue(shown(activity) instanceof PrivacyDetailsListFragmentImpl);
        // The details are filled in after the fragment opens, so the test waits for the app's
        // name.
        waitFor(() -> text(R.id.details_app_name).equals(name));
    }

    private void back() {
        // Goes through the activity's back handling, which pops the fragment back stack.
        activity.onBackPressed();
        idle();
    }

    @Test
    public void overviewCountsAppsByScoreAndOpensTheListForEachChoice() throws Exception {
        // One each, matching the scores listed in MadeUpApps.
        assertEquals("High risk: 1", text(R.id.high_risk_button_text));
        assertEquals("Medium risk: 1", text(R.id.medium_risk_button_text));
        assertEquals("Low risk: 1", text(R.id.low_risk_button_text));
        float atRisk = ((CircularProgressBar) screen().findViewById(R.id.custom_diagram)).getProgress();
        // Strictly between 0 and 100: some apps are at risk and some are safe.
        assertTrue(atRisk > 0 && atRisk < 100);

        click(R.id.high_risk_button);
        assertEquals("High risk apps", text(R.id.page_title));
        assertEquals(Arrays.asList(SMS_SPY), appNames());
        back();
        click(R.id.medium_risk_button);
        assertEquals(Arrays.asList(TORCH), appNames());
        back();
        click(R.id.low_risk_button);
        assertEquals(Arrays.asList(NOTES), appNames());
        back();
        click(R.id.safe_apps_button);
        assertEquals("Safe apps", text(R.id.page_title));
        assertTrue(appNames().containsAll(Arrays.asList(CLOCK, CALCULATOR)));
        // Notes is low risk, so it must not also appear among the safe apps.
        assertFalse(appNames().contains(NOTES));
        back();
        click(R.id.all_apps_button);
        assertEquals("All apps", text(R.id.page_title));
        assertTrue(appNames().containsAll(Arrays.asList(SMS_SPY, TORCH, NOTES, CLOCK, CALCULATOR)));
        // The all-apps list is ordered by risk, so the one high-risk app comes first.
        assertEquals("riskiest first", SMS_SPY, appNames().get(0));
    }

    @Test
    public void appListOpensAnAppGoesBackAndShowsAllApps() throws Exception {
        click(R.id.low_risk_button);
        assertEquals("Low risk apps", text(R.id.page_title));
        openApp(NOTES);
        back();
        assertTrue(shown(activity) instanceof PrivacyListFragmentImpl);
        assertEquals(Arrays.asList(NOTES), appNames());

        click(R.id.all_apps_button);
        assertEquals("All apps", text(R.id.page_title));
        // On the all-apps page the button that leads there is hidden.
        assertEquals(View.GONE, screen().findViewById(R.id.all_apps_button).getVisibility());
        assertTrue(appNames().contains(SMS_SPY));

        click(R.id.go_back_button);
        // Two go-back presses lead from the all-apps page back to the overview.
        click(R.id.go_back_button);
        assertTrue(shown(activity) instanceof PrivacyMainFragmentImpl);
    }

    @Test
    public void detailsShowPermissionsOrTheWarningAndUninstallAsksTheSystem() throws Exception {
        click(R.id.medium_risk_button);
        openApp(TORCH);
        // The made-up package sets no icon of its own, so this only checks that some drawable is
        // shown.
        assertNotNull(((ImageView) screen().findViewById(R.id.details_app_icon)).getDrawable());
        assertTrue(text(R.id.details_app_description).startsWith("Medium risk"));
        assertEquals(View.GONE, screen().findViewById(R.id.no_permissions_warning).getVisibility());
        // Dangerous permissions first; INTERNET is no privacy permission and is left out.
        RecyclerView permissions = list(R.id.app_details_list);
        // Titles come from the permission names: ACCESS_FINE_LOCATION becomes "Access fine
        // location", with underscores turned into spaces and only the first letter upper case.
        assertEquals(Arrays.asList("Camera", "Access fine location", "Read contacts", "Receive boot completed"),
                rowTexts(permissions, R.id.permission_title));
        // The description is the nonLocalizedDescription set in MadeUpApps.install.
        assertEquals("Lets the app use CAMERA", rowTexts(permissions, R.id.permission_description).get(0));

        click(R.id.uninstall_app);
        // Uninstalling starts a system ACTION_DELETE activity with a package: URI for the app.
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.torch", uninstall.getDataString());

        click(R.id.go_back_button);
        assertTrue(shown(activity) instanceof PrivacyListFragmentImpl);
        click(R.id.go_back_button);
        click(R.id.safe_apps_button);
        openApp(CALCULATOR);
        // Calculator requests no permissions, so the warning replaces the list.
        assertEquals(View.VISIBLE, screen().findViewById(R.id.no_permissions_warning).getVisibility());
        assertEquals(View.GONE, screen().findViewById(R.id.app_details_list).getVisibility());
    }

    @Test
    public void scanCountsFlaggedNormalPermissionsAsNormalAndScoresTheDexApiGroups() throws Exception {
        // Recent platforms add flag bits to normal levels: Clock stays safe.
        PermissionInfo wakeLock = new PermissionInfo();
        wakeLock.name = "android.permission.WAKE_LOCK";
        // With a flag bit added, the level no longer equals PROTECTION_NORMAL, yet Clock's risk
        // level must still be 0.
        wakeLock.protectionLevel = PermissionInfo.PROTECTION_NORMAL | PermissionInfo.PROTECTION_FLAG_INSTANT;
        shadowOf(activity.getPackageManager()).addPermissionInfo(wakeLock);
        List<AppItem> apps = new ArrayList<>();
        // The apps are loaded again from the package manager so the redefined permission is taken
        // into account.
        SystemAppListSource.getInstance().load(apps::addAll);
        assertEquals(0, apps.stream().filter(app -> app.getPackageName().equals("com.example.clock"))
                .findFirst().get().getRiskLevel());

        // Calls of scorer groups 4, 5 and 7 (URL, SmsMessage, camel-case names) and of no other whole group.
        InputStream dex = dex("Landroid/net/Uri;->parse", "Ljava/net/URLEncoder;->encode", "Ljava/net/URL;->openStream",
                "Ljava/net/URL;-><init>", "Ljava/net/URL;->openConnection", "Ljava/io/BufferedReader;->readLine",
                "Landroid/content/pm/PackageManager;->hasSystemFeature", "Landroid/telephony/TelephonyManager;->getDeviceId",
                "Landroid/telephony/TelephonyManager;->getLine1Number", "Landroid/telephony/TelephonyManager;->listen",
                "Landroid/telephony/TelephonyManager;->getNetworkCountryIso",
                "Landroid/telephony/TelephonyManager;->getNetworkOperatorName", "Ljava/net/InetAddress;->getLocalHost",
                "Ljava/net/InetAddress;->getHostName", "Ljava/net/InetAddress;->getByName", "Ljava/net/InetAddress;->equals",
                "Ljava/net/InetAddress;->hashCode", "Landroid/telephony/SmsManager;->getDefault",
                "Landroid/telephony/SmsManager;->divideMessage", "Landroid/telephony/SmsManager;->sendTextMessage",
                "Landroid/telephony/SmsMessage;->getDisplayOriginatingAddress", "Landroid/telephony/SmsMessage;->getMessageBody",
                "Landroid/telephony/SmsMessage;->createFromPdu");
        // PackageScanner reads the given dex stream for the calculator package, and the three
        // groups that match must add up to a score of 15.
        assertEquals(15, new PackageScanner(activity, "com.example.calculator", dex, null).scanPackage().getScore());
    }

    /** A dex whose method section holds the given "Ltype;->name" methods. */
    private static InputStream dex(String... methods) throws Exception {
        // Methods are grouped by their declaring type, because each class definition carries its
        // own list of methods.
        Map<String, List<ImmutableMethod>> types = new HashMap<>();
        for (String method : methods) {
            String[] parts = method.split("->");
            // Each entry becomes a bare public method with no parameters, a void return, and no
            // annotations or code.
            types.computeIfAbsent(parts[0], type -> new ArrayList<>()).add(
                    new ImmutableMethod(parts[0], parts[1], null, "V", AccessFlags.PUBLIC.getValue(), null, null));
        }
        DexPool pool = new DexPool(Opcodes.getDefault());
        for (Map.Entry<String, List<ImmutableMethod>> type : types.entrySet()) {
            // Each type is written as a public class extending Object that holds its methods.
            pool.internClass(new ImmutableClassDef(type.getKey(), AccessFlags.PUBLIC.getValue(), "Ljava/lang/Object;",
                    null, null, null, null, type.getValue()));
        }
        MemoryDataStore out = new MemoryDataStore();
        // The whole dex is written into memory, and its bytes are returned as the stream.
        pool.writeTo(out);
        return new ByteArrayInputStream(out.getData());
    }
}
