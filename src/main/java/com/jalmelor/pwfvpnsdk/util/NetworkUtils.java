/*
 * Persists server-selection data in the default SharedPreferences, with lists and clusters stored
 * as Gson JSON. Init and setup-connection responses both save clusters and servers, keep or
 * replace the user's selected cluster, record each server's cluster and stamp the save time.
 * Readers deserialize fresh objects on every call, so callers that mutate returned lists do not
 * change what is stored.
 */
package com.jalmelor.pwfvpnsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionRawResponse;

import java.util.ArrayList;
import java.util.List;

public class NetworkUtils {
    /**
     * Wall-clock milliseconds of the last cluster list save.
     */
    public static void saveClusterListTimestamp(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("cluster_list_timestamp", time)
                .apply();
    }

    public static void saveSelectedCluster(Context context, InitResponse.Cluster cluster) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("selected_cluster", new Gson().toJson(cluster))
                .apply();
    }

    /**
     * Clusters are written before the selection check because apply() updates the in-memory
     * preferences at once. getSelectedClusterIndex then looks the selection up in the new list. If
     * the saved selection is not there, the first cluster becomes selected. An empty cluster list
     * leaves the selection as it was.
     */
    public static void saveInitResponse(Context context, InitResponse response) {
        List<InitResponse.Cluster> clusters = response.getResult().getClusters();

        if (clusters != null) {
            saveClusters(context, clusters);

            if (NetworkUtils.getSelectedClusterIndex(context) == -1 && clusters.size() > 0) {
                saveSelectedCluster(context, clusters.get(0));
            }
        }

        List<InitResponse.Server> servers = response.getResult().getVpnlist();

        if (servers != null) {
            saveServers(context, servers);
        }

        // A server listed in several clusters is offered to each. saveServerClusterIfAbsent keeps
        // the first one it records.
        if (servers != null && clusters != null) {
            for (InitResponse.Server server : servers) {
                for (InitResponse.Cluster cluster : clusters) {
                    if (cluster.getServers().contains(server.getName())) {
                        saveServerClusterIfAbsent(context, server.getName(), cluster.getName());
                    }
                }
            }
        }

        // The timestamp is written even when the response carries neither list.
        saveClusterListTimestamp(context, System.currentTimeMillis());
    }

    /**
     * Same steps as saveInitResponse but reads newServerList. When that is absent, nothing is
     * saved, including the timestamp.
     */
    public static void saveSetupConnectionResponse(Context context, SetupConnectionRawResponse response) {
        if (response.getNewServerList() == null) return;

        List<InitResponse.Cluster> clusters = response.getNewServerList().getClusters();

        if (clusters != null) {
            saveClusters(context, clusters);

            if (NetworkUtils.getSelectedClusterIndex(context) == -1 && clusters.size() > 0) {
                saveSelectedCluster(context, clusters.get(0));
            }
        }

        List<InitResponse.Server> servers = response.getNewServerList().getVpnlist();

        if (servers != null) {
            saveServers(context, servers);
        }

        if (servers != null && clusters != null) {
            for (InitResponse.Server server : servers) {
                for (InitResponse.Cluster cluster : clusters) {
                    if (cluster.getServers().contains(server.getName())) {
                        saveServerClusterIfAbsent(context, server.getName(), cluster.getName());
                    }
                }
            }
        }

        saveClusterListTimestamp(context, System.currentTimeMillis());
    }

    /**
     * The server name itself is the preference key and the cluster name its value. An existing
     * mapping is never overwritten, so a server moved to another cluster keeps its first recorded
     * cluster.
     */
    public static void saveServerClusterIfAbsent(Context context, String serverName, String clusterName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        if (!prefs.contains(serverName)) {
            prefs.edit()
                    .putString(serverName, clusterName)
                    .apply();
        }
    }

    public static void saveClusters(Context context, List<InitResponse.Cluster> clusters) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("clusters", new Gson().toJson(clusters))
                .apply();
    }

    public static void setAutoSelection(Context context, boolean isAutoSelection) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("is_auto_selection", isAutoSelection)
                .apply();
    }

    /**
     * Defaults to true, so selection is automatic until the user turns it off.
     */
    public static boolean isAutoSelection(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("is_auto_selection", true);
    }

    /**
     * Returns a new empty list when nothing has been saved yet.
     */
    public static List<InitResponse.Cluster> getClusters(Context context) {
        String clustersString = PreferenceManager.getDefaultSharedPreferences(context).getString("clusters", null);

        if (clustersString != null) {
            return new Gson().fromJson(clustersString, new TypeToken<List<InitResponse.Cluster>>() {}.getType());
        } else {
            return new ArrayList<>();
        }
    }

    public static void saveServers(Context context, List<InitResponse.Server> servers) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("servers", new Gson().toJson(servers))
                .apply();
    }

    public static List<InitResponse.Server> getServers(Context context) {
        String serversString = PreferenceManager.getDefaultSharedPreferences(context).getString("servers", null);

        if (serversString != null) {
            return new Gson().fromJson(serversString, new TypeToken<List<InitResponse.Server>>() {}.getType());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Matches by cluster name. It returns -1 when there is no selection, when the selection's name
     * is null, or when the name is not in the stored list. For example, with stored clusters A, B
     * and C and selected B, the result is 1.
     */
    public static int getSelectedClusterIndex(Context context) {
        List<InitResponse.Cluster> clusterList = getClusters(context);
        InitResponse.Cluster selectedCluster = getSelectedCluster(context);
        int index = -1;

        if (clusterList == null || selectedCluster == null) {
            return index;
        }

        for (int i = 0; i < clusterList.size(); i++) {
            String name = clusterList.get(i).getName();
            String selectedClusterName = selectedCluster.getName();

            if (selectedClusterName != null && selectedClusterName.equals(name)) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Returns null when no cluster has ever been selected.
     */
    public static InitResponse.Cluster getSelectedCluster(Context context) {
        String clusterString = PreferenceManager.getDefaultSharedPreferences(context).getString("selected_cluster", null);

        if (clusterString != null) {
            return new Gson().fromJson(clusterString, InitResponse.Cluster.class);
        } else {
            return null;
        }
    }
}
