/*
 * Stand-in for the strongSwan VPN engine's org.strongswan.android.logic.NetworkManager (the engine
 * is not served; see README "Stand-ins"): the roam broadcast action the SDK sends.
 */
package org.strongswan.android.logic;

public class NetworkManager {
    public static String ROAM_ACTION = "org.strongswan.android.logic.NetworkManager.ROAM";
}
