package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;
import android.net.VpnService;

/**
 * An interface that should be implemented to integrate with VPN provider
 */

public interface VpnIntegrator {

    /**
     * Add listera for recreate service request
     */
    void addRecreateServiceListener(StrongSwanVpnIntegrator.ServiceRecreateListener listener);


    /**
     * Interface method, should be invoked when request to the server failed with an error
     */
    void failConfigRequest();

    /**
     * Invoke on vpn service creation
     */
    void onCreateVpnService(final VpnService vpnService);

    /**
     * Invoke on vpn service destruction
     */
    void onDestroyVpnService();

    /**
     * Reports an error message
     */
    void onError(String error);

    /**
     * Should be invoked before retry connection to the same server
     */
    void onRetryConfigRequest();

    /**
     * Should be invoked before retry connection to the next server in case of error
     */
    void onTryNextServer();

    /**
     * Should be invoke to put vpn profile to charon
     */
    void reSetProfileInServer(final VpnService vpnService);

    /**
     * Asks the launch helper to restart the config request after a delay.
     */
    void scheduleRestart();

    /**
     * Broadcasts a roam event so the VPN reacts to a network change.
     */
    void sendRoamEvent(Context context);

    /**
     * An interface method, should be called to start vpn confing request to the server
     */
    void startConfigRequest();

    /**
     * An interface method, should be called to stop vpn confing request to the server
     */
    void stopConfigRequest();

    /**
     * Invoked when the config request succeeded with the given connection parameters
     */
    void successConfigRequest(final String hostName, final String username, final String password, boolean encrypted);

    /**
     * Invoked when the config request succeeded with the given connection parameters, port and profile
     */
    void successConfigRequest(final String hostName, final String username, final String password, boolean encrypted, int port, final String profile);


}
