/*
 * Drives the SDK's bound service through its public API under Robolectric, against a local HTTP
 * server (VpnApiServer) whose recorded requests and logged errors the tests read back. Each test
 * starts from a fresh static state, binds PwfAPIService directly and registers a callback that
 * appends every reported error, status or state to one shared event list. It then calls an API
 * method and polls that list until the expected event shows up, idling the main looper between
 * polls so that results posted from background work get delivered. Some tests also build the
 * engine service from the start intent the SDK queued. Others point the SDK at a refusing server
 * or failing probe URLs through system properties.
 */
package com.jalmelor.pwfvpnsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.app.VpnState;
import com.jalmelor.pwfvpnsdk.services.ProfileRequestHelper;
import com.jalmelor.pwfvpnsdk.services.pojo.AutoActivationService;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.ProfileResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetService;
import com.jalmelor.pwfvpnsdk.services.pojo.UsageResponse;
import com.jalmelor.pwfvpnsdk.util.NetworkTypeDetector;
import com.jalmelor.pwfvpnsdk.util.NotificationHelper;
import com.jalmelor.pwfvpnsdk.util.ProfileCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.shadows.ShadowWifiInfo;
import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.ConnectivityChecker;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.settings.AppPrefs;
import idx.privacy.TestLauncher;
import idx.privacy.servers.VpnApiServer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The SDK's public API against the local VPN provider stand-in (VpnApiServer), through the
 * service the app starts and binds (PwfAPIService) and the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PwfAPIServiceTest {

    /**
     * Copy-on-write, so the test thread can search and iterate the list in its polling loops while
     * callbacks append to it.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    /**
     * Volatile because callbacks write these lists and polling lambdas on the test thread read
     * them.
     */
    private volatile List<InitResponse.Cluster> clusters;
    private volatile List<GetServicesResponse.Service> services;
    private Application app;
    private ServiceController<PwfAPIService> controller;
    private IPwfAPIService api;

    /**
     * Enum values are stored as they are, so tests can compare the whole sequence with a list. The
     * two services callbacks share VpnServicesStatus, so they are stored as "enabled X" and
     * "received X" strings to keep them apart.
     */
    private final IPwfStatusCallback callback = new IPwfStatusCallback() {
        @Override
        public void onVpnErrorCallback(PwfAPIService.VpnMgrErrorType type, String message) {
            events.add(type);
        }

        @Override
        public void onVpnAPIStatusCallback(PwfAPIService.VpnApiStatus status) {
            events.add(status);
        }

        @Override
        public void onVpnNetworkStateCallback(PwfAPIService.VpnNetworkState state) {
            events.add(state);
        }

        @Override
        public void onServicesEnabledCallback(PwfAPIService.VpnServicesStatus status) {
            events.add("enabled " + status);
        }

        @Override
        public void onServicesReceivedCallback(PwfAPIService.VpnServicesStatus status, List<GetServicesResponse.Service> list) {
            // Only a successful list replaces the kept one, so service() always searches the last
            // list the server accepted.
            if (status == PwfAPIService.VpnServicesStatus.VPN_SERVICES_SUCCESS) services = list;
            events.add("received " + status);
        }

        @Override
        public void onUsageSessionsReceivedCallback(PwfAPIService.VpnUsageStatus status, List<UsageResponse.Session> sessions, List<UsageResponse.Session> all) {
            events.add(status);
        }
    };

    @Before
    public void setUp() {
        // The SDK keeps its state in static fields, which tests of one JVM share: start as a new
        // process would, with no service left from another test and the engine off.
        TestLauncher.freshProcess();
        // The server is started before the application is fetched, so the SDK's requests from here
        // on reach it.
        VpnApiServer.start();
        // PSApplication.onCreate has run Init.initSDK.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Only tests that called bindService have a controller; the others leave it null.
        if (controller != null) controller.destroy();
        ProfileRequestHelper.cleanProfile();
    }

    /** Starts and binds the SDK's service as VpnManager does, and registers the callback. */
    private void bindService() {
        // onBind is called straight on the created service instead of going through
        // Context.bindService, and the returned LocalBinder hands out the service itself.
        controller = Robolectric.buildService(PwfAPIService.class).create();
        api = ((PwfAPIService.LocalBinder) controller.get().onBind(new Intent())).getService();
        api.registerStatusCallback(callback);
        // Clearing after registration drops whatever was reported while the service was created or
        // the callback attached. Tests then see only what their own calls cause.
        events.clear();
    }

    /** What a successful sign-in leaves behind (the stand-in's account calls always refuse). */
    private void storeCredentials() {
        AppPrefs.setEmail("user@example.com");
        AppPrefs.setEncryptedPassword("0123abcd");
    }

    /**
     * Polls until the condition holds, failing with "timed out" once 15 seconds of wall-clock time
     * have passed. Each round runs the main looper's pending tasks and then sleeps 10 ms so that
     * background threads can make progress.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Returns the paths of every request the server recorded, in arrival order, whose path starts
     * with the prefix. The prefix may include the query, as in "act=encrypt_password". Tests
     * compare counts taken before and after a call, so requests made earlier do not matter.
     */
    private static List<String> paths(String prefix) {
        List<String> result = new ArrayList<>();
        for (RecordedRequest request : VpnApiServer.requests()) {
            if (request.getPath().startsWith(prefix)) result.add(request.getPath());
        }
        return result;
    }

    @Test
    public void setupUserAccountEndsInTheServersRefusal() throws Exception {
        bindService();
        // Counted before the call, so the assertion below checks for exactly one new encryption
        // request.
        int before = paths("/mobile/licMobile?act=encrypt_password").size();

        api.setupUserAccount("user@example.com", "secret");
        waitFor(() -> events.contains(PwfAPIService.VpnMgrErrorType.NETWORK_COMMAND_RESULT_ERROR));

        assertEquals(before + 1, paths("/mobile/licMobile?act=encrypt_password").size());
        // The password travels in the request body, not in the URL.
        RecordedRequest encrypt = null;
        // Keeps the last matching request, which is the one this call sent.
        for (RecordedRequest request : VpnApiServer.requests()) {
            if (request.getPath().startsWith("/mobile/licMobile?act=encrypt_password")) encrypt = request;
        }
        assertFalse(encrypt.getPath().contains("secret"));
        // The body of a RecordedRequest can be read once here. It holds the form field in plain
        // text, while the path checked above must not.
        assertEquals("password=secret", encrypt.getBody().readUtf8());
        // The second-to-last event is the not-ready status, which comes just before the last
        // event, the network error.
        assertEquals(PwfAPIService.VpnApiStatus.VPN_NOT_READY_TO_ACTIVATE, events.get(events.size() - 2));
        assertNull(AppPrefs.getEncryptedPassword());
        assertTrue(events.contains(PwfAPIService.VpnApiStatus.VPN_CONFIGURING_STATE));

        // With an encrypted password the server's profile check refuses the unknown account.
        events.clear();
        // This entry point skips the encryption call and goes straight to the profile request with
        // the given value.
        api.setupUserAccountWithEncryptedPassword("user@example.com", "0123abcd");
        waitFor(() -> events.contains(PwfAPIService.VpnMgrErrorType.AUTH_ERROR_WRONG_CREDENTIALS));
        // The last profile request is the one this call sent, and it carries the encrypted value
        // as a query parameter.
        assertTrue(paths("/mobile/licMobile?act=profile").get(paths("/mobile/licMobile?act=profile").size() - 1)
                .contains("encrypted_password=0123abcd"));
        // The refusal wipes both the stored email and the stored encrypted password.
        assertNull(AppPrefs.getEmail());
        assertNull(AppPrefs.getEncryptedPassword());
    }

    @Test
    public void autoCompressionStartsTheVpnWhenTheDeviceMovesToAMobileNetwork() throws Exception {
        storeCredentials();
        // Coarse location is granted and the active network is Wi-Fi, so at first auto-activation
        // has no reason to start the engine.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        bindService();
        // A null prepare result means the VPN consent was already given.
        ShadowVpnService.setPrepareResult(null);

        AutoActivationService compression = new AutoActivationService();
        compression.setAutoActivationServiceType(AutoActivationService.AutoActivationServiceType.COMPRESSION);
        compression.setAutoActivationServiceMode(AutoActivationService.AutoActivationServiceMode.AUTO);
        api.setAutoActivationOptions(Collections.singletonList(compression));
        // Turning an option to AUTO puts the service into the foreground with a notification, but
        // no engine start is queued while the device is on Wi-Fi.
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Switching the active network to mobile alone is not enough: the broadcast, plus an idle
        // to deliver it, is what makes the SDK react.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The engine start intent carries an "_id" extra, and compression is switched on in the
        // server list manager.
        assertTrue(engineStartIntent().hasExtra("_id"));
        assertTrue(ServerListManager.isCompressionEnabled());

        compression.setAutoActivationServiceMode(AutoActivationService.AutoActivationServiceMode.MANUAL);
        api.setAutoActivationOptions(Collections.singletonList(compression));
        // With the option back to MANUAL, the service leaves the foreground.
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
    }

    @Test
    public void usageSessionsNeedTheAccountsSerialWhichTheServerRefuses() throws Exception {
        storeCredentials();
        bindService();
        int usage = paths("/mobile/licMobile?act=usage").size();

        api.getUsageSessionsForLastNDays(7);
        waitFor(() -> events.contains(PwfAPIService.VpnMgrErrorType.USAGE_GET_ERROR));
        assertTrue(events.contains(PwfAPIService.VpnUsageStatus.VPN_USAGE_ERROR));
        // The serial lookup is tried at least once. Because it is refused, the usage request
        // itself is never sent, so the usage count stays as it was.
        assertTrue(paths("/mobile/licMobile?act=getserial").size() > 0);
        assertEquals(usage, paths("/mobile/licMobile?act=usage").size());
    }

    @Test
    public void vpnConsentIsAskedForThroughGrantPermissionsActivity() {
        bindService();
        // Coarse location is the only permission a fresh test app has not been granted.
        assertEquals(Collections.singletonList(Manifest.permission.ACCESS_COARSE_LOCATION), api.getNonGrantedPermissions());

        // A non-null prepare result means consent is still needed. The SDK then returns its own
        // GrantPermissionsActivity intent rather than the system's, and returns null when no
        // consent is needed.
        ShadowVpnService.setPrepareResult(new Intent());
        assertEquals(GrantPermissionsActivity.class.getName(), api.prepareVPNService().getComponent().getClassName());
        ShadowVpnService.setPrepareResult(null);
        assertNull(api.prepareVPNService());
    }

    @Test
    public void clustersComeFromTheServerAndTheChoiceReachesServerSelection() throws Exception {
        storeCredentials();
        bindService();

        // The list arrives through the lambda, which writes the volatile field polled below.
        api.getClustersList(list -> clusters = list);
        waitFor(() -> clusters != null);

        List<String> names = new ArrayList<>();
        for (InitResponse.Cluster cluster : clusters) names.add(cluster.getName());
        assertEquals(java.util.Arrays.asList("Germany", "Netherlands"), names);
        // With no choice made, the current cluster is the first one the server lists.
        assertEquals("Germany", api.getCurrentCluster());

        api.setCurrentCluster("Netherlands");
        assertEquals("Netherlands", api.getCurrentCluster());
        // A new selector picks its server from the cluster chosen through the API, here the
        // Netherlands host the server's config names.
        com.jalmelor.pwfvpnsdk.app.ServerSelector selector = new com.jalmelor.pwfvpnsdk.app.ServerSelector();
        selector.prepareServerForConnection();
        assertEquals("nl-ams-1.vpn.example", selector.getCurrentServerName());
    }

    @Test
    public void servicesRoundTripASetting() throws Exception {
        storeCredentials();
        bindService();

        api.getServicesList();
        waitFor(() -> events.contains("received VPN_SERVICES_SUCCESS"));
        // Service 200000 starts with its range setting at 50.
        GetServicesResponse.RangeServiceSetting quality = rangeSetting("200000");
        assertEquals(50, quality.getCurrentValue());
        assertEquals(PwfAPIService.VpnServiceSettingType.VPN_SERVICE_SETTING_RANGE, quality.getType());

        // Setting "2" of service 200000 goes to 75. The later assertion on the first setting
        // expects this id to be that range setting.
        SetService.SetSetting setting = new SetService.SetSetting();
        setting.setId("2");
        setting.setValue("75");
        SetService service = new SetService();
        service.setId("200000");
        service.setSettings(Collections.singletonList(setting));
        events.clear();
        api.enableServices(Collections.singletonList(service));
        waitFor(() -> events.contains("enabled VPN_SERVICES_SUCCESS"));

        // Events are cleared again so the wait below matches the new list and not the first one.
        events.clear();
        api.getServicesList();
        waitFor(() -> events.contains("received VPN_SERVICES_SUCCESS"));
        // The fresh list shows the server kept the new value and now reports the service active.
        assertEquals(75, rangeSetting("200000").getCurrentValue());
        assertTrue(service("200000").isActive());
    }

    private GetServicesResponse.Service service(String id) {
        for (GetServicesResponse.Service service : services) {
            if (id.equals(service.getId())) return service;
        }
        // A missing id fails the test with the id in the message, rather than with a null pointer.
        throw new AssertionError("no service " + id);
    }

    private GetServicesResponse.RangeServiceSetting rangeSetting(String serviceId) {
        // Assumes the service's first setting is a range setting; any other kind fails the cast.
        return (GetServicesResponse.RangeServiceSetting) service(serviceId).getSettings().get(0);
    }

    /** The start request the SDK sent to the engine service. */
    private Intent engineStartIntent() {
        // getNextStartedService removes the intent from Robolectric's queue, so each call consumes
        // one start. The event list is the failure message, to show why no start came.
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(events.toString(), start);
        assertEquals(CharonVpnService.class.getName(), start.getComponent().getClassName());
        return start;
    }

    /** Does the host's part for the engine service that vpnActivate starts. */
    private ServiceController<CharonVpnService> startEngine() {
        // Creates the engine service with the SDK's own start intent and delivers that intent as
        // start id 1, as the system would after startService.
        return Robolectric.buildService(CharonVpnService.class, engineStartIntent()).create().startCommand(0, 1);
    }

    @Test
    public void vpnActivateWithoutAValidProfileEndsInTheRefusalAndLogsTheError() throws Exception {
        storeCredentials();
        // An empty profile has no success status and no device list, so activation cannot use it.
        ProfileCache.setProfile(new ProfileResponse());
        bindService();
        ShadowVpnService.setPrepareResult(null);
        int setups = paths("/setup_connection").size();
        int logged = VpnApiServer.loggedErrors().size();

        api.vpnActivate();
        startEngine();
        waitFor(() -> events.contains(PwfAPIService.VpnMgrErrorType.AUTH_ERROR_WRONG_CREDENTIALS));
        assertEquals(VpnState.State.DISABLED, VpnState.getState());
        // The refusal comes before any connection is set up, so no new setup_connection request is
        // made.
        assertEquals(setups, paths("/setup_connection").size());

        waitFor(() -> VpnApiServer.loggedErrors().size() > logged);
        // Index "logged" is the first error entry added after this test's activation.
        JsonObject entry = VpnApiServer.loggedErrors().get(logged);
        assertEquals(AppPrefs.getServerName(), entry.get("servername").getAsString());
        assertEquals("Config request failed: Account not found.", entry.get("error").getAsString());
    }

    @Test
    public void vpnActivateConnectsTheEngineAndVpnDeactivateBringsItDown() throws Exception {
        storeCredentials();
        // The profile lists this device by its stored device id, which activation needs before it
        // connects.
        ProfileResponse.Device device = new ProfileResponse.Device();
        device.setDevId(AppPrefs.getDeviceId());
        device.setDeviceName("Robolectric");
        ProfileResponse profile = new ProfileResponse();
        profile.setStatus("success");
        profile.setDevlist(Collections.singletonList(device));
        ProfileCache.setProfile(profile);
        bindService();
        // The user has given the VPN consent.
        ShadowVpnService.setPrepareResult(null);

        api.vpnActivate();
        ServiceController<CharonVpnService> engine = startEngine();
        waitFor(() -> events.contains(PwfAPIService.VpnNetworkState.VPN_NETWORK_STATE_ACTIVATED));

        // The engine's profile uses the stored server IP as its gateway and the user name from the
        // server's config.
        String gateway = CharonVpnService.getPwfProfile().getGateway();
        assertEquals(AppPrefs.getServerIp(), gateway);
        assertEquals("eap-user", CharonVpnService.getPwfProfile().getUsername());
        List<String> setups = paths("/setup_connection");
        // The last setup_connection request names the same gateway host the engine connects to.
        assertTrue(setups.get(setups.size() - 1).contains("vpnhost=" + gateway));
        assertEquals(VpnState.State.CONNECTED, VpnState.getState());

        api.vpnDeactivate();
        // The stop request is a start intent without extras, fed to the live engine as start id 2.
        Intent stop = shadowOf(app).getNextStartedService();
        assertNull(stop.getExtras());
        engine.withIntent(stop).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains(PwfAPIService.VpnNetworkState.VPN_NETWORK_STATE_DEACTIVATING));
        assertEquals(VpnState.State.DISABLED, VpnState.getState());

        // A failure or stop the engine reports after its service is gone does not throw.
        engine.destroy();
        // These engine callbacks run after the service is destroyed, and the state stays DISABLED.
        VpnConfiguration.getVpnIntegrator().onTryNextServer();
        VpnConfiguration.getVpnIntegrator().stopConfigRequest();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VpnState.State.DISABLED, VpnState.getState());
    }

    @Test
    public void vpnActivateRefusedPutsBackTheNetworkState() {
        storeCredentials();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The VPN was on before and is off now, on the mobile network.
        VpnState.setState(VpnState.State.DISABLED);
        bindService();

        // No VPN consent.
        ShadowVpnService.setPrepareResult(new Intent());
        api.vpnActivate();
        // The exact order matters: activating is reported first, then the cause, then the state
        // falls back to secure instead of staying at activating.
        assertEquals(java.util.Arrays.asList(PwfAPIService.VpnNetworkState.VPN_NETWORK_STATE_ACTIVATING,
                PwfAPIService.VpnMgrErrorType.VPN_CONNECT_ERROR_PERMISSION,
                PwfAPIService.VpnNetworkState.VPN_NETWORK_STATE_SECURE), events);

        // No credentials.
        ShadowVpnService.setPrepareResult(null);
        // Only the password is removed, so the credentials check is the first to fail once consent
        // is given.
        AppPrefs.setEncryptedPassword(null);
        events.clear();
        api.vpnActivate();
        assertEquals(java.util.Arrays.asList(PwfAPIService.VpnNetworkState.VPN_NETWORK_STATE_ACTIVATING,
                PwfAPIService.VpnMgrErrorType.AUTH_ERROR_NEED_USER_CREDENTIALS,
                PwfAPIService.VpnNetworkState.VPN_NETWORK_STATE_SECURE), events);
    }

    @Test
    public void servicesTheServerRefusesEndInAnErrorState() throws Exception {
        storeCredentials();
        bindService();
        MockWebServer refusing = new MockWebServer();
        // One refusal each, for the services get call and for the set call that follows.
        for (int i = 0; i < 2; i++) {
            refusing.enqueue(new MockResponse().setBody("{\"status\":\"fail\",\"code\":\"0015\",\"message\":\"Account not found.\"}"));
        }
        refusing.start(InetAddress.getByName("localhost"), 0);
        // Both the base URL and the separate set URL are redirected, so both calls reach the
        // refusing server.
        System.setProperty("vpnsdk.api.base_url", refusing.url("/").toString());
        System.setProperty("vpnsdk.api.service_set_url", refusing.url("/service/set").toString());

        api.getServicesList();
        waitFor(() -> events.contains("received VPN_SERVICES_ERROR"));
        assertTrue(events.contains(PwfAPIService.VpnMgrErrorType.SERVICES_GET_ERROR));

        SetService service = new SetService();
        service.setId("100000");
        api.enableServices(Collections.singletonList(service));
        // Waiting for either outcome lets an unexpected success fail on the assertion below rather
        // than on a timeout.
        waitFor(() -> events.contains("enabled VPN_SERVICES_ERROR") || events.contains("enabled VPN_SERVICES_SUCCESS"));
        assertTrue(events.contains(PwfAPIService.VpnMgrErrorType.SERVICES_SET_ERROR));
        assertFalse(events.contains("enabled VPN_SERVICES_SUCCESS"));
        refusing.shutdown();
    }

    @Test
    public void wifiMissingFromTheScanResultsIsUnknownNotOffline() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The connected SSID "Home" does not appear in the scan results, which hold only "Cafe".
        // Detection then reports the type as unknown.
        WifiInfo hidden = ShadowWifiInfo.newInstance();
        shadowOf(hidden).setSSID("Home");
        shadowOf(wifi).setConnectionInfo(hidden);
        ScanResult other = new ScanResult();
        other.SSID = "Cafe";
        other.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifi).setScanResults(Collections.singletonList(other));

        assertEquals(NetworkTypeDetector.NetworkType.IS_UNKNOWN, NetworkTypeDetector.detect(app).type);
    }

    @Test
    public void notificationTakesAnAppLabelGivenAsText() {
        ApplicationInfo info = new ApplicationInfo(app.getApplicationInfo());
        // With no label resource, the label comes from nonLocalizedLabel. The wrapper hands that
        // info to the helper in place of the app's own.
        info.labelRes = 0;
        info.nonLocalizedLabel = "Privacy VPN";
        Context host = new ContextWrapper(app) {
            @Override
            public ApplicationInfo getApplicationInfo() {
                return info;
            }
        };
        Notification notification = new NotificationHelper(host).createNotification();
        assertEquals("Privacy VPN", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void connectivityCheckWaitsForASuccessAndAFailedCheckKeepsTheBlacklist() throws Exception {
        // A path the API server does not serve, so any probe sent to it fails and shows up in the
        // recorded requests.
        String missing = System.getProperty("vpnsdk.api.base_url") + "missing";
        // The captive portal probe fails at once; the connectivity server confirms a second later.
        MockWebServer slow = new MockWebServer();
        slow.enqueue(new MockResponse().setBody("confirmed\n").setHeadersDelay(1, TimeUnit.SECONDS));
        slow.start(InetAddress.getByName("localhost"), 0);
        System.setProperty("vpnsdk.connectivity.captive_portal_url", missing);
        System.setProperty("vpnsdk.connectivity.confirm_url", slow.url("/service/confirm").toString());
        Object lock = new Object();
        synchronized (lock) {
            // checkConnectivitySync is called while the caller holds the lock object it is given.
            // It returns true once the delayed confirmation arrives.
            assertTrue(ConnectivityChecker.checkConnectivitySync(lock));
        }
        slow.shutdown();

        // Every probe fails (this host has no /system/bin/ping): the first check after a connection
        // keeps the servers blacklist, and a stop during that check ends the checking.
        System.setProperty("vpnsdk.connectivity.confirm_url", missing);
        storeCredentials();
        bindService();
        api.getClustersList(list -> clusters = list);
        waitFor(() -> clusters != null);
        api.setCurrentCluster("Netherlands");
        // The reconnect strategy the SDK uses is a ServerSelector, so its blacklist is the one
        // connections consult.
        com.jalmelor.pwfvpnsdk.app.ServerSelector strategy =
                (com.jalmelor.pwfvpnsdk.app.ServerSelector) VpnConfiguration.getVpnReconnectStrategy();
        strategy.resetRetryValues();
        strategy.addToBlacklist("nl-ams-1");
        // Counted before checking starts. The two new failing requests expected below are the
        // captive portal probe and the confirm probe, both aimed at "missing".
        int probes = paths("/missing").size();

        // start, getLooper and quit are HandlerThread methods. The handler has to be prepared
        // after the thread starts and before checking is scheduled.
        ConnectivityChecker checker = new ConnectivityChecker(Robolectric.buildService(CharonVpnService.class).create().get());
        checker.start();
        checker.prepareHandler();
        checker.startChecking();
        // The first check is due by the wall clock, and runs on the next tick of the looper's clock.
        Thread.sleep(ConnectivityChecker.FIRST_CONNECTIVITY_CHECK_DELAY_MILLIS + 100);
        ShadowSystemClock.advanceBy(Duration.ofMillis(ConnectivityChecker.CONNECTIVITY_CHECK_DELAY_MILLIS));
        waitFor(() -> paths("/missing").size() == probes + 2);
        checker.stopChecking();
        shadowOf(checker.getLooper()).idle();
        // A next scheduled time of zero means no check is left pending after the stop.
        assertEquals(Duration.ZERO, shadowOf(checker.getLooper()).getNextScheduledTaskTime());
        checker.quit();

        strategy.prepareServerForConnection();
        // With nl-ams-1 still blacklisted after the failed check, the selector finds no server to
        // connect to.
        assertNull(strategy.getCurrentServerName());
    }
}
