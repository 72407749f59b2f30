package com.jalmelor.pwfvpnsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.jalmelor.pwfvpnsdk.app.VpnState;
import com.jalmelor.pwfvpnsdk.services.ProfileRequestHelper;
import com.jalmelor.pwfvpnsdk.services.pojo.AutoActivationService;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.ProfileResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetService;
import com.jalmelor.pwfvpnsdk.services.pojo.UsageResponse;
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
import org.robolectric.shadows.ShadowVpnService;
import org.strongswan.android.logic.CharonVpnService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.settings.AppPrefs;
import idx.privacy.TestLauncher;
import idx.privacy.servers.VpnApiServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The SDK's public API against the local VPN provider stand-in (VpnApiServer), through the
 * service the app starts and binds (PwfAPIService) and the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PwfAPIServiceTest {

    private final List<Object> events = new CopyOnWriteArrayList<>();
    private volatile List<InitResponse.Cluster> clusters;
    private volatile List<GetServicesResponse.Service> services;
    private Application app;
    private ServiceController<PwfAPIService> controller;
    private IPwfAPIService api;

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
        VpnApiServer.start();
        // PSApplication.onCreate has run Init.initSDK.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        ProfileRequestHelper.cleanProfile();
    }

    /** Starts and binds the SDK's service as VpnManager does, and registers the callback. */
    private void bindService() {
        controller = Robolectric.buildService(PwfAPIService.class).create();
        api = ((PwfAPIService.LocalBinder) controller.get().onBind(new Intent())).getService();
        api.registerStatusCallback(callback);
        events.clear();
    }

    /** What a successful sign-in leaves behind (the stand-in's account calls always refuse). */
    private void storeCredentials() {
        AppPrefs.setEmail("user@example.com");
        AppPrefs.setEncryptedPassword("0123abcd");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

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
        int before = paths("/mobile/licMobile?act=encrypt_password").size();

        api.setupUserAccount("user@example.com", "secret");
        waitFor(() -> events.contains(PwfAPIService.VpnMgrErrorType.NETWORK_COMMAND_RESULT_ERROR));

        assertEquals(before + 1, paths("/mobile/licMobile?act=encrypt_password").size());
        assertEquals(PwfAPIService.VpnApiStatus.VPN_NOT_READY_TO_ACTIVATE, events.get(events.size() - 2));
        assertNull(AppPrefs.getEncryptedPassword());
        assertTrue(events.contains(PwfAPIService.VpnApiStatus.VPN_CONFIGURING_STATE));

        // With an encrypted password the server's profile check refuses the unknown account.
        events.clear();
        api.setupUserAccountWithEncryptedPassword("user@example.com", "0123abcd");
        waitFor(() -> events.contains(PwfAPIService.VpnMgrErrorType.AUTH_ERROR_WRONG_CREDENTIALS));
        assertTrue(paths("/mobile/licMobile?act=profile").get(paths("/mobile/licMobile?act=profile").size() - 1)
                .contains("encrypted_password=0123abcd"));
        assertNull(AppPrefs.getEmail());
        assertNull(AppPrefs.getEncryptedPassword());
    }

    @Test
    public void autoCompressionStartsTheVpnWhenTheDeviceMovesToAMobileNetwork() throws Exception {
        storeCredentials();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        bindService();
        ShadowVpnService.setPrepareResult(null);

        AutoActivationService compression = new AutoActivationService();
        compression.setAutoActivationServiceType(AutoActivationService.AutoActivationServiceType.COMPRESSION);
        compression.setAutoActivationServiceMode(AutoActivationService.AutoActivationServiceMode.AUTO);
        api.setAutoActivationOptions(Collections.singletonList(compression));
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(engineStartIntent().hasExtra("_id"));
        assertTrue(ServerListManager.isCompressionEnabled());

        compression.setAutoActivationServiceMode(AutoActivationService.AutoActivationServiceMode.MANUAL);
        api.setAutoActivationOptions(Collections.singletonList(compression));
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
        assertTrue(paths("/mobile/licMobile?act=getserial").size() > 0);
        assertEquals(usage, paths("/mobile/licMobile?act=usage").size());
    }

    @Test
    public void vpnConsentIsAskedForThroughGrantPermissionsActivity() {
        bindService();
        assertEquals(Collections.singletonList(Manifest.permission.ACCESS_COARSE_LOCATION), api.getNonGrantedPermissions());

        ShadowVpnService.setPrepareResult(new Intent());
        assertEquals(GrantPermissionsActivity.class.getName(), api.prepareVPNService().getComponent().getClassName());
        ShadowVpnService.setPrepareResult(null);
        assertNull(api.prepareVPNService());
    }

    @Test
    public void clustersComeFromTheServerAndTheChoiceReachesServerSelection() throws Exception {
        storeCredentials();
        bindService();

        api.getClustersList(list -> clusters = list);
        waitFor(() -> clusters != null);

        List<String> names = new ArrayList<>();
        for (InitResponse.Cluster cluster : clusters) names.add(cluster.getName());
        assertEquals(java.util.Arrays.asList("Germany", "Netherlands"), names);
        assertEquals("Germany", api.getCurrentCluster());

        api.setCurrentCluster("Netherlands");
        assertEquals("Netherlands", api.getCurrentCluster());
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
        GetServicesResponse.RangeServiceSetting quality = rangeSetting("200000");
        assertEquals(50, quality.getCurrentValue());
        assertEquals(PwfAPIService.VpnServiceSettingType.VPN_SERVICE_SETTING_RANGE, quality.getType());

        SetService.SetSetting setting = new SetService.SetSetting();
        setting.setId("2");
        setting.setValue("75");
        SetService service = new SetService();
        service.setId("200000");
        service.setSettings(Collections.singletonList(setting));
        events.clear();
        api.enableServices(Collections.singletonList(service));
        waitFor(() -> events.contains("enabled VPN_SERVICES_SUCCESS"));

        events.clear();
        api.getServicesList();
        waitFor(() -> events.contains("received VPN_SERVICES_SUCCESS"));
        assertEquals(75, rangeSetting("200000").getCurrentValue());
        assertTrue(service("200000").isActive());
    }

    private GetServicesResponse.Service service(String id) {
        for (GetServicesResponse.Service service : services) {
            if (id.equals(service.getId())) return service;
        }
        throw new AssertionError("no service " + id);
    }

    private GetServicesResponse.RangeServiceSetting rangeSetting(String serviceId) {
        return (GetServicesResponse.RangeServiceSetting) service(serviceId).getSettings().get(0);
    }

    /** The start request the SDK sent to the engine service. */
    private Intent engineStartIntent() {
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(events.toString(), start);
        assertEquals(CharonVpnService.class.getName(), start.getComponent().getClassName());
        return start;
    }

    /** Does the host's part for the engine service that vpnActivate starts. */
    private ServiceController<CharonVpnService> startEngine() {
        return Robolectric.buildService(CharonVpnService.class, engineStartIntent()).create().startCommand(0, 1);
    }

    @Test
    public void vpnActivateWithoutAValidProfileEndsInTheRefusalAndLogsTheError() throws Exception {
        storeCredentials();
        ProfileCache.setProfile(new ProfileResponse());
        bindService();
        ShadowVpnService.setPrepareResult(null);
        int setups = paths("/setup_connection").size();
        int logged = VpnApiServer.loggedErrors().size();

        api.vpnActivate();
        startEngine();
        waitFor(() -> events.contains(PwfAPIService.VpnMgrErrorType.AUTH_ERROR_WRONG_CREDENTIALS));
        assertEquals(VpnState.State.DISABLED, VpnState.getState());
        assertEquals(setups, paths("/setup_connection").size());

        waitFor(() -> VpnApiServer.loggedErrors().size() > logged);
        JsonObject entry = VpnApiServer.loggedErrors().get(logged);
        assertEquals(AppPrefs.getServerName(), entry.get("servername").getAsString());
        assertEquals("Config request failed: Account not found.", entry.get("error").getAsString());
    }

    @Test
    public void vpnActivateConnectsTheEngineAndVpnDeactivateBringsItDown() throws Exception {
        storeCredentials();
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

        String gateway = CharonVpnService.getPwfProfile().getGateway();
        assertEquals(AppPrefs.getServerIp(), gateway);
        assertEquals("eap-user", CharonVpnService.getPwfProfile().getUsername());
        List<String> setups = paths("/setup_connection");
        assertTrue(setups.get(setups.size() - 1).contains("vpnhost=" + gateway));
        assertEquals(VpnState.State.CONNECTED, VpnState.getState());

        api.vpnDeactivate();
        Intent stop = shadowOf(app).getNextStartedService();
        assertNull(stop.getExtras());
        engine.withIntent(stop).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains(PwfAPIService.VpnNetworkState.VPN_NETWORK_STATE_DEACTIVATING));
        assertEquals(VpnState.State.DISABLED, VpnState.getState());
    }
}
