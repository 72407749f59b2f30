/*
 * Drives the VPN screen from the app's launch. The tests cover a start without set-up, the
 * location dialog, the country lookup behind flags, the consent-then-connect-then-disconnect cycle
 * and the home screen's progress bar while connecting. Set-up state is written directly:
 * credentials before launch, and the cached profile after it. The SDK starts the engine's service,
 * but the test runs it: start intents are picked out of the recorded service starts and fed to a
 * ServiceController. Screen state is read from view text and awaited with TestLauncher.waitFor.
 */
package idx.privacy.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelor.pwfvpnsdk.GrantPermissionsActivity;
import com.jalmelor.pwfvpnsdk.services.pojo.ProfileResponse;
import com.jalmelor.pwfvpnsdk.util.ProfileCache;

import app.settings.AppPrefs;
import idx.privacy.DrawerScreens;
import idx.privacy.MainActivity;
import idx.privacy.R;
import idx.privacy.TestLauncher;
import idx.privacy.dialog.LocationDialog;
import idx.privacy.main.MainFragment;
import idx.privacy.scan.FlagLoader;
import idx.privacy.scan.VpnManager;
import idx.privacy.servers.VpnApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;
import org.strongswan.android.logic.CharonVpnService;

import java.time.Duration;
import java.util.Collections;

/**
 * The VPN screen from the app's start: the licence server refuses, so the VPN is not set up; the
 * connected path runs behind that check with the SDK account stored as a successful set-up leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class VPNFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start, so each test works on the activity it launched itself.
     */
    private MainActivity activity;

    /** What a successful setupUserAccount leaves (the provider's account calls always refuse). */
    private static void storeAccount() {
        AppPrefs.setEmail("user@example.com");
        AppPrefs.setEncryptedPassword("encrypted");
    }

    /** The account's profile as set-up cached it, listing this device (its id is known once started). */
    private static void storeProfile() {
        ProfileResponse profile = new ProfileResponse();
        profile.setStatus("success");
        ProfileResponse.Device device = new ProfileResponse.Device();
        device.setDevId(AppPrefs.getDeviceId());
        device.setDeviceName("test device");
        profile.setDevlist(Collections.singletonList(device));
        ProfileCache.setProfile(profile);
    }

    /** The app's start, with or without the SDK account a successful set-up leaves behind. */
    private void start(boolean setUp) {
        // Credentials go in before launch so that start-up finds an account; the profile follows
        // launch, once the device id exists.
        if (setUp) storeAccount();
        activity = TestLauncher.launch();
        if (setUp) storeProfile();
    }

    private View startAndOpenVpn(boolean setUp) {
        start(setUp);
        return DrawerScreens.open(activity, R.string.vpn);
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Idling after the click lets handlers it posted run before the test reads the screen.
     */
    private void click(View screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls rather than asserting once, because the status text changes after asynchronous work.
     */
    private void waitForStatus(final View screen, int status) {
        final String expected = app.getString(status);
        TestLauncher.waitFor(() -> expected.equals(text(screen, R.id.vpn_status)));
    }

    /** The host's part: the SDK starts the engine's service, the test runs it. */
    private Intent nextEngineStart() {
        // A one-slot array lets the lambda record the match, because captured locals must be
        // effectively final. Each poll consumes one recorded start, so starts of other services
        // ahead of the engine's are discarded.
        final Intent[] started = new Intent[1];
        TestLauncher.waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && next.getComponent() != null && CharonVpnService.class.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    @Test
    public void unlicensedFromTheStart() {
        View screen = startAndOpenVpn(false);
        waitForStatus(screen, R.string.vpn_screen_setup_failed);
        assertEquals(app.getString(R.string.vpn_screen_location_auto), text(screen, R.id.vpn_location_name));

        // A null prepare result means VPN consent is already granted, so a connect that does
        // nothing here is blocked by the missing set-up, not by consent.
        ShadowVpnService.setPrepareResult(null);
        // The request count taken before the click. An equal count afterwards shows the click sent
        // nothing to the API server.
        int requests = VpnApiServer.requests().size();
        click(screen, R.id.vpn_connect_button);
        assertFalse(VpnManager.getInstance().isConnecting());
        assertEquals(app.getString(R.string.vpn_screen_setup_failed), text(screen, R.id.vpn_status));
        assertEquals(requests, VpnApiServer.requests().size());
    }

    @Test
    public void locationDialogListsClustersAndSetsTheChosenOne() {
        View screen = startAndOpenVpn(true);
        click(screen, R.id.vpn_location);
        TestLauncher.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LocationDialog);
        LocationDialog dialog = (LocationDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.locations);
        // Waits for the list to bind exactly two rows; the first is expected to read Germany and
        // the second Netherlands.
        TestLauncher.waitFor(() -> list.getChildCount() == 2);
        assertEquals("Germany", ((TextView) list.getChildAt(0).findViewById(R.id.cluster)).getText().toString());
        View row = list.getChildAt(1);
        assertEquals("Netherlands", ((TextView) row.findViewById(R.id.cluster)).getText().toString());
        // No flag asset for "nl": the placeholder.
        assertEquals(R.drawable.ic_flag_unknown,
                shadowOf(((ImageView) row.findViewById(R.id.flag)).getDrawable()).getCreatedFromResId());

        // Choosing a row must close the dialog and set the cluster both in VpnManager and on the
        // screen.
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("Netherlands", VpnManager.getInstance().getCurrentCluster());
        assertEquals("Netherlands", text(screen, R.id.vpn_location_name));
    }

    @Test
    public void flagsAreLookedUpByTheClusterCountry() {
        // countryCodeFor trims the name, so " Netherlands " gives "nl". It returns an empty string
        // for an unknown name or for null.
        FlagLoader flags = (FlagLoader) FlagLoader.getInstance();
        assertEquals("de", flags.countryCodeFor("Germany"));
        assertEquals("nl", flags.countryCodeFor(" Netherlands "));
        assertEquals("", flags.countryCodeFor("Atlantis"));
        assertEquals("", flags.countryCodeFor(null));
    }

    @Test
    public void connectAsksConsentThenConnectsAndDisconnects() {
        View screen = startAndOpenVpn(true);
        click(screen, R.id.vpn_connect_button);
        // While the prepare result is still set, the first click starts the SDK's permission
        // activity for result instead of connecting.
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GrantPermissionsActivity.class.getName(), consent.getComponent().getClassName());

        // Clearing the prepare result acts as granted consent, so the second click goes on to
        // connecting.
        ShadowVpnService.setPrepareResult(null);
        click(screen, R.id.vpn_connect_button);
        assertEquals(app.getString(R.string.vpn_screen_connecting), text(screen, R.id.vpn_status));
        ServiceController<CharonVpnService> engine =
                Robolectric.buildService(CharonVpnService.class, nextEngineStart()).create().startCommand(0, 1);
        waitForStatus(screen, R.string.vpn_screen_connected);
        assertEquals(app.getString(R.string.vpn_screen_disconnect), text(screen, R.id.vpn_connect_button));

        click(screen, R.id.vpn_connect_button);
        // Disconnecting makes the SDK send the engine a second start intent. Delivering it as
        // start id 2 is what moves the screen to disconnected.
        engine.withIntent(nextEngineStart()).startCommand(0, 2);
        waitForStatus(screen, R.string.vpn_screen_disconnected);
        // Two seconds of main-looper time let delayed work after the disconnect run before
        // isRunning is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(VpnManager.getInstance().isRunning());
        assertEquals(app.getString(R.string.vpn_screen_connect), text(screen, R.id.vpn_connect_button));
    }

    @Test
    public void homeShowsProgressWhileConnecting() {
        // Consent is granted before launch, so the connect below goes straight to connecting
        // without the permission activity.
        ShadowVpnService.setPrepareResult(null);
        start(true);
        // Home is not reached from an unlicensed start: the test goes there as the drawer's Home would.
        activity.getNavigator().navigateTo(MainFragment.newInstance());
        // The home screen's VPN button leads to the VPN screen, which is then fetched as the
        // screen currently shown.
        click(DrawerScreens.shown(activity), R.id.home_vpn_button);
        View screen = DrawerScreens.shown(activity);
        click(screen, R.id.vpn_connect_button);
        assertEquals(app.getString(R.string.vpn_screen_connecting), text(screen, R.id.vpn_status));

        // Going home while still connecting: the home progress bar stays visible until the
        // engine's start is run, then hides, and the manager reports running.
        activity.getNavigator().navigateTo(MainFragment.newInstance());
        View home = DrawerScreens.shown(activity);
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_progress_bar).getVisibility());
        Robolectric.buildService(CharonVpnService.class, nextEngineStart()).create().startCommand(0, 1);
        final View progress = home.findViewById(R.id.main_progress_bar);
        TestLauncher.waitFor(() -> progress.getVisibility() != View.VISIBLE);
        assertTrue(VpnManager.getInstance().isRunning());
    }
}
