package com.jalmelor.pwfvpnsdk.services.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to the init call: the clusters, the servers (vpnlist), the server list version and the
 * caller's location. Clusters and servers are also stored as JSON by NetworkUtils.
 */
public class InitResponse extends BaseResponse {

    /**
     * Null when the reply has no result field.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<Cluster> clusters;
        private List<Server> vpnlist;
        /**
         * Maps the JSON key new_server_list_version; it is 0 when the key is absent.
         */
        @SerializedName("new_server_list_version")
        private int newServerListVersion;
        private Location location;

        public List<Cluster> getClusters() {
            return clusters;
        }

        public List<Server> getVpnlist() {
            return vpnlist;
        }

        public int getNewServerListVersion() {
            return newServerListVersion;
        }

        public Location getLocation() {
            return location;
        }
    }

    /**
     * A named group of servers; servers holds the names of the servers in vpnlist.
     */
    public static class Cluster {
        private String name;
        private String description;
        /**
         * These are Server names, not hostnames.
         */
        private List<String> servers;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public List<String> getServers() {
            return servers;
        }

        @Override
        public String toString() {
            // The leading indent and the trailing newline put each cluster on its own line in a
            // printed list, e.g. "      cluster{name=A, description=null, servers=[s1]}\n".
            return "      cluster{name=" + name + ", description=" + description + ", servers=" + servers + "}\n";
        }
    }

    public static class Server {
        private String name;
        private String hostname;

        public String getName() {
            return name;
        }

        public String getHostname() {
            return hostname;
        }

        @Override
        public String toString() {
            return "      server{name=" + name + ", hostname=" + hostname + "}\n";
        }
    }

    public static class Location {
        private String ip;

        public String getIp() {
            return ip;
        }
    }
}
