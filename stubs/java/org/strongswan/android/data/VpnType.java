/*
 * Stand-in for the strongSwan VPN engine's org.strongswan.android.data.VpnType (the engine is not
 * served; see README "Stand-ins"). Only the type the SDK uses.
 */
package org.strongswan.android.data;

public enum VpnType {
    IKEV2_EAP
}
