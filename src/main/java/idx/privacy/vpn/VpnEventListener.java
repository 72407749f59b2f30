package idx.privacy.vpn;

/**
 * What the VPN screen hears from VpnManager: set-up outcome and connection changes.
 */
public interface VpnEventListener {

    /**
     * onReady, onSetupFailed and onAccountRejected report set-up; the others report connection
     * changes.
     */
    void onReady();

    void onConnected();

    void onDisconnected();

    void onSetupFailed();

    void onAccountRejected();

    void onConnectCancelled();
}
