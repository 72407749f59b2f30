/*
 * Contract for starting, disconnecting and scheduling restarts of the VPN service, with delays in
 * milliseconds.
 */
package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;

public interface VpnLaunchHelper {
    void disconnect();

    int NETWORK_RESTART_DELAY_MILLIS = 0;
    int RESTART_DELAY_MILLIS = 0;

    void scheduleNetworkRestart(Context context, long scheduleDelay);

    void scheduleRestart(VpnIntegrator vpnIntegrator, long restartDelayMillis);

    void startVpn(Context context);
}
