/*
 * Is the SDK's API surface: account setup, turning the VPN on and off, service and cluster choice,
 * usage history and permission handling. The methods that return void report their outcome through
 * the registered IPwfStatusCallback, except getClustersList, which answers through the
 * ClustersCallback it is given; the methods with a return type answer directly.
 */
package com.jalmelor.pwfvpnsdk;

import android.content.Intent;

import com.jalmelor.pwfvpnsdk.services.pojo.AutoActivationService;
import com.jalmelor.pwfvpnsdk.services.pojo.SetService;

import java.util.List;

/**
 * Public API of the VPN SDK, given to clients by PwfAPIService.LocalBinder. Results arrive through
 * the registered IPwfStatusCallback.
 */
public interface IPwfAPIService {

    void registerStatusCallback(IPwfStatusCallback callback);

    void unregisterStatusCallback(IPwfStatusCallback callback);

    void setupUserAccount(String userEmail, String userPassword);

    void setupUserAccountWithEncryptedPassword(String email, String encryptedPassword);

    void setupUserAccount(String userEmail, String userPassword, String profileName);

    void setupUserAccountWithEncryptedPassword(String email, String encryptedPassword, String profileName);

    /**
     * Declared to throw SecurityException, as vpnDeactivate and prepareVPNService also are, so
     * callers should be ready to catch it.
     */
    void vpnActivate() throws SecurityException;

    void vpnDeactivate() throws SecurityException;

    void enableServices(List<SetService> enabledServices);

    void getClustersList(ClustersCallback callback);

    void getServicesList();

    String getStoredServerName();

    String getCurrentCluster();

    void setCurrentCluster(String clusterName);

    void getUsageSessionsForLastNDays(int daysNumber);

    List<AutoActivationService> getAutoActivationOptions();

    void setAutoActivationOptions(List<AutoActivationService> list);

    List<String> getNonGrantedPermissions();

    /**
     * The SDK's id of this device (not Context's int getDeviceId of API 34+).
     */
    String getDeviceID();

    /**
     * Takes the two arrays in the shape of Activity.onRequestPermissionsResult, where
     * grantResults[i] is the result for permissions[i].
     */
    void notifyAboutPermissionsGrantResults(String[] permissions, int[] grantResults);

    Intent prepareVPNService() throws SecurityException;
}
