/*
 * Stand-in for the strongSwan VPN engine's
 * org.strongswan.android.security.LocalCertificateKeyStoreProvider (the engine is not served; see
 * README "Stand-ins"): the security provider the SDK registers; it offers no services.
 */
package org.strongswan.android.security;

import java.security.Provider;

public class LocalCertificateKeyStoreProvider extends Provider {
    public LocalCertificateKeyStoreProvider() {
        super("LocalCertificateKeyStoreProvider", 1.0, "KeyStore provider for local certificates");
    }
}
