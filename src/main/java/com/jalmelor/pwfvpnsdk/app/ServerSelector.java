/*
 * Picks the VPN server for each connection attempt, either automatically from the stored cluster
 * list or from the one cluster the user selected, and records the pick in AppPrefs.
 * VpnConfigRequestHandler drives it by calling prepareServerForConnection and then reading the
 * chosen server's hostname. Selection state lives in this object across attempts: tried names, the
 * current cluster index and per-cluster attempt counts. Picked names are also removed from the
 * cluster's own id list. That state persists until resetRetryValues is called. Blacklisted names
 * persist past that reset and are cleared only by resetServersBlackList.
 */
package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;

import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.request.SetupConnectionRequestListenerUIV2;
import com.jalmelor.pwfvpnsdk.services.request.SetupConnectionRequestUIV2;
import com.jalmelor.pwfvpnsdk.util.NetworkUtils;

import app.settings.AppPrefs;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ServerSelector implements VPNReconnectStrategy {

    @Override
    public InitResponse.Server getCurrentServerObject() {
        return currentServer;
    }

    /**
     * Counters for automatic selection: the index of the cluster being tried and how many picks
     * were made in it and overall.
     */
    public static class SelectionState {
        public int clusterIndex;
        public int serverAttempts;
        public int clusterAttempts;

    }

    private SelectionState selectionState = new SelectionState();

    /**
     * When true, the next automatic preparation reloads clusters and servers from preferences.
     * After that the same cluster objects are reused, so ids removed by pickRandomServer stay
     * removed.
     */
    private boolean firstRun = true;

    private List<InitResponse.Cluster> clusters = new ArrayList<>();
    private List<InitResponse.Server> servers = new ArrayList<>();
    /**
     * Names already handed out in this retry cycle; pickRandomServer never returns them again
     * until resetRetryValues clears the set.
     */
    private Set<String> triedServers = new HashSet<>();


    /**
     * Contains servers which shouldn't be used for the current connection.
     */
    private Set<String> blacklistedServers = new HashSet<>();


    private List<InitResponse.Server> usedServers = new ArrayList<>();


    private InitResponse.Cluster selectedCluster;
    private InitResponse.Server currentServer;
    private InitResponse.Server lastServer;

    /**
     * Only the first two clusters are ever offered: with five clusters and clusterIndex 2 this
     * returns null, which ends automatic selection.
     */
    public InitResponse.Cluster getAvailableCluster(List<InitResponse.Cluster> clusters) {
        InitResponse.Cluster cluster = null;
        if (selectionState.clusterIndex < clusters.size() && selectionState.clusterIndex < 2) {
            cluster = clusters.get(selectionState.clusterIndex);
        }
        return cluster;
    }

    /**
     * Loops over clusters until one yields a server. A cluster that yields none moves clusterIndex
     * on and resets clusterAttempts so the next cluster gets its own three picks.
     */
    public InitResponse.Server selectServerForConnection(List<InitResponse.Cluster> clusters, List<InitResponse.Server> servers) {
        while (true) {
            InitResponse.Cluster cluster = getAvailableCluster(clusters);
            if (cluster == null) {
                Timber.i("There are no more clusters. Stop selection.");
                return null;
            }
            Timber.i(cluster.getServers().size() + " Selected cluster for connection: " + cluster.getDescription());
            List<String> clusterServerIds = cluster.getServers();
            if (hasServers(clusterServerIds.size())) {
                InitResponse.Server server = pickRandomServer(servers, clusterServerIds);
                if (server != null) {
                    Timber.i("b Selected server for connection: " + server.getName());
                    return server;
                }
            }
            Timber.i("There are no more servers in cluster: " + cluster.getDescription());

            selectionState.clusterIndex++;
            selectionState.clusterAttempts = 0;

            Timber.i("Go to next cluster: " + selectionState.clusterIndex);
        }
    }

    @Override
    public boolean shouldRetry() {
        return true;
    }

    @Override
    public void blackListCurrentServer() {

        final InitResponse.Server server = getCurrentServerObject();
        addToBlacklist(server.getName());
    }

    public void addToBlacklist(String serverName) {
        blacklistedServers.add(serverName);
    }

    /**
     * Draws ids at random and removes each one drawn from clusterServerIds. Tried or blacklisted
     * ids are discarded without counting an attempt. Fresh ids count an attempt even when they are
     * missing from the servers list. The cap clusterAttempts <= 2 allows at most three counted
     * picks per cluster.
     */
    public InitResponse.Server pickRandomServer(List<InitResponse.Server> servers, List<String> clusterServerIds) {
        while (selectionState.clusterAttempts <= 2 && !clusterServerIds.isEmpty()) {
            // Math.random() is in [0, 1), so the index stays below size. For example, with 4 ids
            // and 0.6 the index is (int) 2.4 = 2.
            int randomServerIndex = (int) (clusterServerIds.size() * Math.random());
            final String serverName = clusterServerIds.get(randomServerIndex);

            if (triedServers.contains(serverName) || blacklistedServers.contains(serverName)) {
                clusterServerIds.remove(clusterServerIds.get(randomServerIndex));
                Timber.i("Ignore old/blacklisted server: " + serverName + ". Remove it from list");
                continue;
            }

            triedServers.add(serverName);
            clusterServerIds.remove(clusterServerIds.get(randomServerIndex));
            selectionState.clusterAttempts++;
            selectionState.serverAttempts++;

            int serverIndex = -1;
            for (int i = 0; i < servers.size(); i++) {
                if (serverName.equals(servers.get(i).getName())) {
                    serverIndex = i;
                    break;
                }
            }

            if (serverIndex != -1) {
                InitResponse.Server selectedServer = servers.get(serverIndex);
                usedServers.add(selectedServer);
                return selectedServer;
            } else {
                Timber.i("Can't find selected server: " + serverName + " in all servers list. Go next.");
            }
        }

        Timber.i("No more servers in selected cluster. Attempts: " + selectionState.clusterAttempts);
        return null;
    }

    @Override
    public void executeFirstRequest(Object errorData) {
        Timber.i("Requesting services during the first start.");
        final SetupConnectionRequestUIV2 request = new SetupConnectionRequestUIV2(this, false);
        request.setRequestListener(new SetupConnectionRequestListenerUIV2(request));
        request.execute();
    }

    @Override
    public void executeRequestOnNetworkReconnection(Context context, Runnable onNetworkFound, Runnable onRequestFailedDueToNoNetworkConnection) {

    }

    @Override
    public String getCurrentServerName() {
        if (currentServer == null) {
            return null;
        }

        return currentServer.getHostname();
    }

    @Override
    public String getLastServerHostName() {
        if (lastServer != null) {
            return lastServer.getHostname();
        }
        return null;
    }

    /**
     * In automatic mode it continues through the cached clusters. In manual mode it reloads the
     * selected cluster from preferences on every call, which gives a fresh id list, but tried
     * names and clusterAttempts still apply. So after three manual picks this yields null until
     * resetRetryValues.
     */
    @Override
    public void prepareServerForConnection() {
        final Context context = VpnConfiguration.getApplicationContext();
        if (NetworkUtils.isAutoSelection(context)) {
            if (firstRun) {
                firstRun = false;

                clusters = NetworkUtils.getClusters(context);
                servers = NetworkUtils.getServers(context);
            }

            currentServer = selectServerForConnection(clusters, servers);
        } else {
            selectedCluster = NetworkUtils.getSelectedCluster(context);
            servers = NetworkUtils.getServers(context);

            Timber.i("Current server selection strategy: manual.");

            List<String> clusterServerIds = selectedCluster.getServers();

            if (hasServers(clusterServerIds.size())) {
                currentServer = pickRandomServer(servers, clusterServerIds);
            } else {
                currentServer = null;
            }

            if (currentServer != null) {
                Timber.i("Selected server for connection: " + currentServer.getName());
            } else {
                Timber.i("There are no more servers in cluster: " + selectedCluster.getDescription());
            }
        }

        // lastServer follows every result, including null, so getLastServerHostName reports the
        // latest attempt.
        lastServer = currentServer;

        // Only non-null name and hostname are written, so a failed selection leaves the previously
        // stored values in AppPrefs.
        if (currentServer != null) {
            if (null != currentServer.getName()) {
                AppPrefs.setServerName(currentServer.getName());
            }
            if (null != currentServer.getHostname()) {
                AppPrefs.setServerIp(currentServer.getHostname());
            }
        }
    }

    @Override
    public void resetRetryValues() {
        Timber.i("Reset retry values.");

        firstRun = true;

        selectionState.clusterIndex = 0;
        selectionState.serverAttempts = 0;
        selectionState.clusterAttempts = 0;

        triedServers.clear();
        usedServers.clear();
        clusters.clear();
        servers.clear();

        selectedCluster = null;
    }

    @Override
    public void resetServersBlackList() {
        blacklistedServers.clear();
    }

    public boolean hasServers(int size) {
        return size > 0;
    }

    @Override
    public void reFetchClusterList() {
    }
}
