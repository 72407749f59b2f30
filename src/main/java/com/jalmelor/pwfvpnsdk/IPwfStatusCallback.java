/*
 * Defines the listener through which PwfAPIService reports errors, API status, network state and
 * the results of service and usage requests; each result callback carries a status value beside
 * its data, so the data should be read together with that status.
 */
package com.jalmelor.pwfvpnsdk;

import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.UsageResponse;

import java.util.List;

/**
 * Status callbacks of PwfAPIService; a new callback first receives the current states.
 */
public interface IPwfStatusCallback {

    void onVpnErrorCallback(PwfAPIService.VpnMgrErrorType vpnMgrErrorType, String message);

    void onVpnAPIStatusCallback(PwfAPIService.VpnApiStatus vpnApiStatus);

    void onVpnNetworkStateCallback(PwfAPIService.VpnNetworkState vpnNetworkState);

    void onServicesEnabledCallback(PwfAPIService.VpnServicesStatus vpnServicesStatus);

    void onServicesReceivedCallback(PwfAPIService.VpnServicesStatus vpnServicesStatus, List<GetServicesResponse.Service> services);

    /**
     * Carries two session lists, sessions and allSessions, next to the status of the request.
     */
    void onUsageSessionsReceivedCallback(PwfAPIService.VpnUsageStatus vpnUsageStatus, List<UsageResponse.Session> sessions, List<UsageResponse.Session> allSessions);
}
