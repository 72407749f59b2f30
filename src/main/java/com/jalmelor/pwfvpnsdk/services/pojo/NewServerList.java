/*
 * Holds the vpnlist and clusters arrays of a server list as lists of InitResponse.Server and
 * InitResponse.Cluster, and prints them as indented text. It does not extend BaseResponse, so it
 * carries no status fields.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewServerList {

    @Expose
    @SerializedName("vpnlist")
    private List<InitResponse.Server> vpnlist = null;

    @Expose
    @SerializedName("clusters")
    private List<InitResponse.Cluster> clusters = null;

    public List<InitResponse.Cluster> getClusters() {
        return clusters;
    }

    public List<InitResponse.Server> getVpnlist() {
        return vpnlist;
    }

    public void setClusters(List<InitResponse.Cluster> clusters) {
        this.clusters = clusters;
    }

    public void setVpnlist(List<InitResponse.Server> vpnlist) {
        this.vpnlist = vpnlist;
    }

    /**
     * Each section is written only when its list is non-null and non-empty, and each element's own
     * toString is appended with no separator. With both lists null or empty, the result is "".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        if (vpnlist != null && !vpnlist.isEmpty()) {
            builder.append("    vpnlist{" + "\n");
            for (InitResponse.Server server : vpnlist) {
                builder.append(server.toString());
            }
            builder.append( "     }" + "\n");
        }

        if (clusters != null && !clusters.isEmpty()) {
            builder.append("    clusters{" + "\n");
            for (InitResponse.Cluster cluster : clusters) {
                builder.append(cluster.toString());
            }
            builder.append( "     }" + "\n");
        }
        return builder.toString();
    }
}
