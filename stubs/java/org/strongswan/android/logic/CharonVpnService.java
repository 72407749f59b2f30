/*
 * Stand-in for the strongSwan VPN engine's org.strongswan.android.logic.CharonVpnService (the
 * engine, a VpnService over native charon, is not served; see README "Stand-ins"). It builds no
 * tunnel. It takes the start, stop and restart requests the SDK sends, asks the SDK for a
 * configuration, takes the profile the SDK hands back, reports each state to the SDK's VpnState
 * as the engine does, and runs the tree's own ConnectivityChecker while connected.
 */
package org.strongswan.android.logic;

import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.app.VpnState;
import com.jalmelor.pwfvpnsdk.app.VpnStateConverter;

import org.strongswan.android.data.VpnProfile;

public class CharonVpnService extends VpnService {
    public static final String RESTART_VPN = "RESTART_VPN";

    /**
     * The profile the SDK last handed over; the launch helper sends its id and credentials.
     */
    private static VpnProfile pwfProfile = new VpnProfile();

    private final VpnStateService stateService = new VpnStateService();
    private ConnectivityChecker connectivityChecker;

    public static VpnProfile getPwfProfile() {
        return pwfProfile;
    }

    public VpnStateService getService() {
        return stateService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VpnConfiguration.getVpnIntegrator().onCreateVpnService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null && extras.getBoolean(RESTART_VPN, false)) {
            stopConnectivityChecker();
            setState(VpnStateService.State.RESTARTING);
            startConnection();
        } else if (extras != null) {
            startConnection();
        } else {
            disconnect();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onRevoke() {
        stateService.setErrorState(VpnStateService.ErrorState.PERMISSION_ERROR);
        disconnect();
    }

    @Override
    public void onDestroy() {
        stopConnectivityChecker();
        VpnConfiguration.getVpnIntegrator().onDestroyVpnService();
        super.onDestroy();
    }

    private void startConnection() {
        stateService.startConnection();
        VpnState.setConnectionID(stateService.getConnectionID());
        startConfigRequest();
    }

    /**
     * Asks the SDK for a server and its credentials; the answer comes back through setNextProfile
     * or failConfigRequest.
     */
    public void startConfigRequest() {
        setState(VpnStateService.State.REQUEST_CONFIG);
        VpnConfiguration.getVpnConfigRequestHelper().startConfigRequest();
    }

    public void stopConfigRequest() {
        if (stateService.getState() == VpnStateService.State.REQUEST_CONFIG) {
            setState(VpnStateService.State.DISABLED);
        }
    }

    /**
     * The SDK found no server to connect to: the engine stops with a config error and reports it.
     */
    public void failConfigRequest() {
        stateService.setErrorState(VpnStateService.ErrorState.CONFIG_ERROR);
        setState(VpnStateService.State.DISABLED);
        VpnState.onVpnStop(this);
        VpnConfiguration.getVpnIntegrator().onError("Config request failed: "
                + VpnConfiguration.getVpnConfigRequestHelper().getErrorAdditionalInfo());
    }

    /**
     * Takes the profile to connect with. No tunnel is built: the connection counts as up once the
     * profile is taken.
     */
    public void setNextProfile(VpnProfile profile) {
        // A null profile counts as connected here too; in strongSwan a null next profile means
        // disconnect, and the states come later from its connection thread.
        pwfProfile = profile;
        setState(VpnStateService.State.CONNECTING);
        setState(VpnStateService.State.CONNECTED);
        VpnState.onVpnConnected(this);
        startConnectivityChecker();
    }

    private void disconnect() {
        stopConnectivityChecker();
        setState(VpnStateService.State.DISCONNECTING);
        setState(VpnStateService.State.DISABLED);
        VpnState.onVpnStop(this);
        stopSelf();
    }

    public void setState(VpnStateService.State state) {
        stateService.setState(state);
        VpnState.setErrorState(VpnStateConverter.convertErrorState(stateService.getErrorState()));
        VpnState.setState(VpnStateConverter.convertState(state));
        VpnState.notifyListeners();
    }

    private void startConnectivityChecker() {
        if (connectivityChecker == null) {
            connectivityChecker = new ConnectivityChecker(this);
            connectivityChecker.start();
            connectivityChecker.prepareHandler();
        }
        connectivityChecker.startChecking();
    }

    private void stopConnectivityChecker() {
        if (connectivityChecker != null) {
            connectivityChecker.stopChecking();
            connectivityChecker.quit();
            connectivityChecker = null;
        }
    }
}
