/*
 * Stand-in for the strongSwan VPN engine's org.strongswan.android.logic.TrustedCertificateManager
 * (the engine is not served; see README "Stand-ins"). The stand-in engine builds no tunnel, so
 * there are no CA certificates to load: load() only marks the manager as loaded.
 */
package org.strongswan.android.logic;

public class TrustedCertificateManager {
    private static final TrustedCertificateManager INSTANCE = new TrustedCertificateManager();
    private volatile boolean loaded;

    public static TrustedCertificateManager getInstance() {
        return INSTANCE;
    }

    public TrustedCertificateManager load() {
        loaded = true;
        return this;
    }
}
