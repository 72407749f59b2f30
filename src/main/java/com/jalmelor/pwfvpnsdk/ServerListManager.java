package com.jalmelor.pwfvpnsdk;

import android.content.Context;

import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.util.NetworkUtils;

import java.util.List;

/**
 * The API's view of the server list. Clusters and the cluster selection live in the store that
 * NetworkUtils keeps, which app.ServerSelector picks servers from. It also holds the account's
 * services and the compression and encryption flags of the auto-activation.
 */
public class ServerListManager {

    /**
     * serviceList is null until setServiceList is called; both flags start false.
     */
    private static List<GetServicesResponse.Service> serviceList;
    private static boolean compressionEnabled;
    private static boolean encryptionEnabled;

    /**
     * Reads the application context from VpnConfiguration on every call; nothing here caches it.
     */
    private static Context getContext() {
        return VpnConfiguration.getApplicationContext();
    }

    public static List<InitResponse.Cluster> getClusters() {
        // Returns what NetworkUtils stored; updateClusters replaces that stored list.
        return NetworkUtils.getClusters(getContext());
    }

    public static void updateClusters(List<InitResponse.Cluster> clusters) {
        NetworkUtils.saveClusters(getContext(), clusters);
    }

    public static boolean isAutoCluster() {
        return NetworkUtils.isAutoSelection(getContext());
    }

    public static InitResponse.Cluster getSelectedCluster() {
        return NetworkUtils.getSelectedCluster(getContext());
    }

    /**
     * Selects the stored cluster of that name; a name that is not in the list changes nothing.
     */
    public static void setSelectedCluster(String clusterName) {
        // clusterName must not be null, since equals is called on it. If two clusters share a
        // name, the first in the list is selected.
        for (InitResponse.Cluster cluster : getClusters()) {
            if (clusterName.equals(cluster.getName())) {
                NetworkUtils.saveSelectedCluster(getContext(), cluster);
                return;
            }
        }
    }

    public static List<GetServicesResponse.Service> getServiceList() {
        return serviceList;
    }

    public static void setServiceList(List<GetServicesResponse.Service> services) {
        serviceList = services;
    }

    public static boolean isCompressionEnabled() {
        return compressionEnabled;
    }

    public static void setCompressionEnabled(boolean enabled) {
        compressionEnabled = enabled;
    }

    public static boolean isEncryptionEnabled() {
        return encryptionEnabled;
    }

    public static void setEncryptionEnabled(boolean enabled) {
        encryptionEnabled = enabled;
    }
}
