/*
 * Stand-in for the strongSwan VPN engine's org.strongswan.android.data.VpnProfile (the engine is
 * not served; see README "Stand-ins"): the connection profile the SDK hands to the engine.
 */
package org.strongswan.android.data;

/**
 * Holds a connection profile's settings as plain fields; unlike strongSwan, where the profile
 * database gives each profile its id, every new profile here takes the next number of a counter
 * starting at 1.
 */
public class VpnProfile {
    private static long nextId = 1;

    private final long id;
    private String name;
    private String gateway;
    private String username;
    private String password;
    private VpnType vpnType;
    private int port;
    private String profile;

    public VpnProfile() {
        synchronized (VpnProfile.class) {
            id = nextId++;
        }
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public VpnType getVpnType() {
        return vpnType;
    }

    public void setVpnType(VpnType vpnType) {
        this.vpnType = vpnType;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }
}
