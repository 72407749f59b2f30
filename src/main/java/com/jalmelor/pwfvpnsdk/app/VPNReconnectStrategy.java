/*
 * Contract for choosing servers and retrying config requests: it picks and blacklists servers,
 * sends the first or reconnection request, reports current and last server, and decides on
 * retries.
 */
package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;

public interface VPNReconnectStrategy {

    void blackListCurrentServer();

    void executeFirstRequest(Object configRequestObject);

    void executeRequestOnNetworkReconnection(Context context, Runnable success, Runnable fail);

    String getCurrentServerName();

    Object getCurrentServerObject();

    String getLastServerHostName();

    void prepareServerForConnection();

    void reFetchClusterList();

    void resetRetryValues();

    void resetServersBlackList();

    boolean shouldRetry();
}
