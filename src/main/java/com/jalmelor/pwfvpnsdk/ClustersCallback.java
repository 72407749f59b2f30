package com.jalmelor.pwfvpnsdk;

import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;

import java.util.List;

/**
 * Receives the cluster list asked for with IPwfAPIService.getClustersList.
 */
public interface ClustersCallback {
    /**
     * Each cluster names its servers by their name in the init reply's vpnlist.
     */
    void onClustersReceived(List<InitResponse.Cluster> clusters);
}
