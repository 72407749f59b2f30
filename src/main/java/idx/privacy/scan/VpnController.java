/*
 * Contract for a VPN client covering several areas: state queries, cluster fetching and selection,
 * LAN, kill-switch and notification settings, setup, retry and stopping. Asynchronous results
 * arrive through the nested single-method callback interfaces rather than through return values.
 */
package idx.privacy.scan;

import android.app.Activity;

import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;

import idx.privacy.vpn.VpnEventListener;

import java.util.List;

public interface VpnController {

    void setVpnListener(VpnEventListener vpnListener);

    boolean isRunning();

    boolean isProtected();

    boolean isSecure();

    /**
     * The setup outcome is reported through the DialogCallback passed in, not returned.
     */
    void prepareVpn(Activity activity, DialogCallback callback);

    String getCurrentCluster();

    String getServerAddress();

    void stop(int mode);

    void retrySetup();

    void setAllowLan(boolean active);

    void setCurrentCluster(String cluster);

    void setKillSwitch(boolean active);

    boolean isLoggedIn();

    boolean isConnecting();

    /**
     * The cluster list arrives later as the SDK's InitResponse.Cluster objects.
     */
    void fetchClusters(ClusterCallback callback);

    void fetchPublicIp(MessageCallback messageCallback);

    void setNotifications(boolean active);

    void selectCluster(String cluster);

    int getSetupState();

    /**
     * Takes the cluster as an int, whereas setCurrentCluster and selectCluster take a String.
     */
    void connectToCluster(Activity activity, int cluster);

    void addCallback(SimpleCallback callback);

    interface SimpleCallback {
        void onDone();
    }

    interface CredentialCallbacks {
        void onCredentials(String username, String password);

        void onPrepare();

        void onFinish();
    }

    interface VpnEventCallbacks {
        void onReconnecting();

        void onDisconnected();

        void onReady();

        void onSetupFailed();

        void onConnected();
    }

    interface MessageCallback {
        void onMessage(String address);
    }

    interface ClusterCallback {
        void onClusters(List<InitResponse.Cluster> clusters);
    }

    interface DialogCallback {


        void onSetupFailed();

        void onReady();
    }

}
