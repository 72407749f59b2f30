/*
 * Robolectric tests that launch MainActivity against local test servers and check what ends up in
 * the state preferences and in VendorApiServer's record of installations. Server endpoints are
 * read from the system properties vendor.api.ident.url and vendor.api.url. Two tests point one of
 * them at a dead or failing MockWebServer and restore it in a finally block, so the following
 * steps and tests reach the working server again. The remaining tests call ApiClient directly and
 * wait for its callbacks, which arrive asynchronously, so every check waits on a condition through
 * TestLauncher.waitFor.
 */
package idx.privacy.initialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import idx.privacy.ActivationCodeActivity;
import idx.privacy.MainActivity;
import idx.privacy.R;
import idx.privacy.TestLauncher;
import idx.privacy.model.ActivationState;
import idx.privacy.retrofit.ApiClient;
import idx.privacy.servers.VendorApiServer;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Licence state and installation registration at the app's start, and the IP look-up. */
@RunWith(RobolectricTestRunner.class)
public class StartLicenceAndRegistrationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

    @Test
    public void refusingLicenceServerLeavesTheAppUnlicensedAndOpensTheActivationScreen() {
        // The recorded list may already hold entries, so the test measures the increase after this
        // launch.
        int installs = countInstallations();
        MainActivity activity = TestLauncher.launch();
        // restorekey.php has no key for this device: the code's unlicensed state is stored.
        TestLauncher.waitFor(() -> prefs.contains("current_active_option"));
        assertEquals(ActivationState.OPTION_NONE, prefs.getInt("current_active_option", 0));
        assertTrue(!prefs.contains("active_code"));
        // The first activity started after launch must be the activation screen.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivationCodeActivity.class.getName(), started.getComponent().getClassName());

        // First start: the installation is registered once and remembered.
        TestLauncher.waitFor(() -> prefs.getBoolean("is_app_registered", false));
        assertEquals(installs + 1, countInstallations());
        // The entry added by this launch sits at the index equal to the old list size, for example
        // index 3 when 3 were recorded before.
        String sent = VendorApiServer.installations().get(installs);
        // The request text is passed as the failure message so a mismatch shows what was sent.
        assertTrue(sent, sent.contains("labelid=18002") && sent.contains("appver=1.0") && sent.contains("isinstall=1"));
    }

    @Test
    public void failedRegistrationShowsItsMessageAndIsRetried() throws Exception {
        // This test builds MainActivity itself instead of calling TestLauncher.launch, so it
        // resets the process state and starts the servers and services on its own.
        TestLauncher.freshProcess();
        TestLauncher.startServers();
        TestLauncher.hostServices();
        String good = System.getProperty("vendor.api.ident.url");
        int installs = countInstallations();
        // A server that has stopped: the registration request fails.
        MockWebServer stopped = new MockWebServer();
        // Port 0 takes any free port. Shutting the server down right after reading its URL leaves
        // an address where nothing listens, so the registration request fails to connect.
        stopped.start(InetAddress.getByName("localhost"), 0);
        System.setProperty("vendor.api.ident.url", stopped.url("/ident18002/").toString());
        stopped.shutdown();
        MainActivity activity;
        try {
            // Starts with the package's launch intent, the same way the launcher does.
            activity = Robolectric.buildActivity(MainActivity.class,
                    app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
            TestLauncher.waitFor(() -> {
                TextView message = activity.findViewById(R.id.message);
                // contentEquals compares the characters, so the check holds even when getText
                // returns styled text rather than a String.
                return message != null && activity.getString(R.string.unable_to_register_installation)
                        .contentEquals(message.getText());
            });
            // The default of true makes a missing key fail, so the flag must be stored as false.
            assertTrue(!prefs.getBoolean("is_app_registered", true));
            // Clears the activities started during the failed attempt so they are not mistaken for
            // later ones.
            shadowOf(app).clearNextStartedActivities();
        } finally {
            // Restoring the working URL is what lets the retry succeed.
            System.setProperty("vendor.api.ident.url", good);
        }
        // The retry starts initialisation again and now reaches the server.
        TestLauncher.waitFor(() -> prefs.getBoolean("is_app_registered", false));
        assertEquals(installs + 1, countInstallations());
        TestLauncher.awaitStart(activity);
    }

    @Test
    public void publicIpLookUpAnswersTheCallersAddress() throws Exception {
        TestLauncher.startServers();
        // A one-element array lets the callback lambda hand its result back.
        String[] ip = new String[1];
        new ApiClient(app).fetchIp(result -> ip[0] = result);
        TestLauncher.waitFor(() -> ip[0] != null);
        // The test server runs on localhost, so the address it reports for the caller must be a
        // loopback one.
        assertTrue(ip[0], InetAddress.getByName(ip[0]).isLoopbackAddress());
    }

    @Test
    public void vpnAccountErrorStatusWithoutBodyIsReportedAsAnError() throws Exception {
        TestLauncher.startServers();
        String good = System.getProperty("vendor.api.url");
        MockWebServer failing = new MockWebServer();
        // A single status 500 answer with no body.
        failing.enqueue(new MockResponse().setResponseCode(500));
        failing.start(InetAddress.getByName("localhost"), 0);
        boolean[] error = new boolean[1];
        System.setProperty("vendor.api.url", failing.url("/").toString());
        try {
            // Only onError matters here; onCredentials is left empty.
            new ApiClient(app).connectVpn("18002", "token", 1, 1, "key", new ApiClient.VpnCallback() {
                @Override
                public void onCredentials(String u, String p, int r) {
                }

                @Override
                public void onError() {
                    error[0] = true;
                }
            });
        } finally {
            // The property is put back as soon as connectVpn returns, while its answer may still
            // be pending.
            System.setProperty("vendor.api.url", good);
        }
        TestLauncher.waitFor(() -> error[0]);
        failing.shutdown();
    }

    private static int countInstallations() {
        return VendorApiServer.installations().size();
    }
}
