/*
 * A lazily created singleton that starts and binds the VPN SDK service, then drives setup, connect
 * and disconnect through it. Results go to a VpnEventListener, to the activeListener set by
 * prepareVpn and to the SimpleCallback from addCallback. Setup waits for the binding, fetches
 * credentials through the AccountFetchListener chain and sets setupState to 1; the service's
 * ready-to-activate status then moves it to 2. connectToCluster enables services, and their
 * success callback activates on the current cluster, unless stop has set disconnectRequested, in
 * which case it reports a disconnect. Network state callbacks update the connected and connecting
 * flags and notify listeners on the main looper one second later.
 */
package idx.privacy.scan;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.jalmelor.pwfvpnsdk.IPwfAPIService;
import com.jalmelor.pwfvpnsdk.IPwfStatusCallback;
import com.jalmelor.pwfvpnsdk.PwfAPIService;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetService;
import com.jalmelor.pwfvpnsdk.services.pojo.UsageResponse;

import idx.privacy.PSApplication;
import idx.privacy.retrofit.ApiClient;
import idx.privacy.vpn.VpnEventListener;

import java.util.ArrayList;
import java.util.List;

public class VpnManager implements VpnController {

    static final String TAG = "s";
    /**
     * Set by getInstance on its first call and returned by every later call.
     */
    private static VpnController instance;
    /**
     * Set true only on the ACTIVATED network state and cleared by the deactivating, unsecure,
     * disconnected and permission-revoked paths; isRunning returns it.
     */
    private boolean vpnConnected;
    /**
     * True from a connectToCluster that starts enabling services until a services error, stop,
     * activation or a network state that ends the attempt.
     */
    private boolean connecting;
    /**
     * Set only by prepareVpn, which also passes the same object to setupAccount.
     */
    private VpnEventCallbacks activeListener;
    /**
     * Single slot that addCallback overwrites; its onDone fires after connects, disconnects,
     * revoked permission and credential errors alike.
     */
    private SimpleCallback disconnectListener;
    /**
     * Filled by ClusterListReceiver; while null or empty, fetchClusters queries the service again.
     */
    List<InitResponse.Cluster> clusters;

    /**
     * Volatile because ClusterFetcher and setupAccount poll it from background threads while the
     * binding callbacks write it; it is null until bound and again after the service disconnects.
     */
    protected volatile IPwfAPIService apiService = null;
    private VpnEventListener vpnListener = null;

    /**
     * Last API status as text. It is empty until the first status callback, so until then
     * connectToCluster starts nothing after its permission check.
     */
    private String apiStatus = "";
    private int setupState = 0; //0 = not set up, 1 = credentials fetched and account setup requested, 2 = ready
    private int activationAttempts;

    /**
     * Whatever selectCluster last stored; getServerAddress returns it.
     */
    private String statusMessage = "Not obtained";
    /**
     * Written by setCurrentCluster and overwritten with the service's value whenever a cluster
     * list arrives; while empty, getCurrentCluster asks the service.
     */
    String currentCluster = "";

    private boolean ready = false;
    private boolean autoReconnect = false;
    private boolean awaitingDeactivation = false;
    private boolean reconnectPending = false;

    /**
     * Set by stop and cleared by connectToCluster; it decides whether a services success ends a
     * disconnect or goes on to activation.
     */
    private boolean disconnectRequested = false;
    /**
     * Cleared when a connect starts and set on services success; stop with mode 3 uses it to tell
     * a cancelled connect from one already under way.
     */
    private boolean servicesEnabled = false;

    /**
     * Registered with the service once the binding completes; every service outcome becomes field
     * updates and listener calls here.
     */
    private IPwfStatusCallback vpnCallback = new IPwfStatusCallback() {

        @Override
        public void onServicesEnabledCallback(PwfAPIService.VpnServicesStatus vpnServicesStatus) {
            // On success the services step either ends a disconnect that stop requested, or
            // continues a connect by activating on the current cluster.
            if(vpnServicesStatus.equals(PwfAPIService.VpnServicesStatus.VPN_SERVICES_SUCCESS)){
                servicesEnabled = true;
                if(disconnectRequested) {
                    if(vpnListener != null) vpnListener.onDisconnected();
                    if(activeListener != null) activeListener.onDisconnected();
                    if(disconnectListener != null) disconnectListener.onDone();
                } else {
                    // getCurrentCluster falls back to the SDK's cluster when none was set through
                    // setCurrentCluster.
                    apiService.setCurrentCluster(getCurrentCluster());
                    apiService.vpnActivate();
                }
            }
            // A services error ends the connect attempt without telling disconnectListener.
            if(vpnServicesStatus.equals(PwfAPIService.VpnServicesStatus.VPN_SERVICES_ERROR)){
                connecting = false;
                if(vpnListener != null) vpnListener.onSetupFailed();
                if(activeListener != null) activeListener.onSetupFailed();
            }
        }

        @Override
        public void onServicesReceivedCallback(PwfAPIService.VpnServicesStatus vpnServicesStatus, List<GetServicesResponse.Service> services) {
        }

        @Override
        public void onUsageSessionsReceivedCallback(PwfAPIService.VpnUsageStatus vpnUsageStatus, List<UsageResponse.Session> sessions, List<UsageResponse.Session> allSessions) {
        }

        @Override
        public void onVpnAPIStatusCallback(PwfAPIService.VpnApiStatus vpnApiStatus) {
            // Stored before the check so that connectToCluster sees every status, not only the
            // ready one.
            apiStatus = vpnApiStatus.toString();
            // Setup advances only from state 1, so a repeated ready status, or one before
            // credentials were sent, notifies nobody.
            if(vpnApiStatus.equals(PwfAPIService.VpnApiStatus.VPN_READY_TO_ACTIVATE) && setupState == 1){
                setupState = 2;
                if(vpnListener != null) vpnListener.onReady();
                // Clusters are fetched before notifying activeListener, so its onReady runs only
                // after the list is cached.
                if(activeListener != null) fetchClusters(new ClusterCallback() {
                    @Override
                    public void onClusters(List<InitResponse.Cluster> list) {
                        activeListener.onReady();
                    }
                });
            }
        }

        @Override
        public void onVpnErrorCallback(PwfAPIService.VpnMgrErrorType vpnMgrErrorType, String message) {
            if(vpnMgrErrorType.equals(PwfAPIService.VpnMgrErrorType.AUTH_ERROR_NEED_USER_CREDENTIALS)) {
                // Dropping back to 0 makes the next setup run send credentials again instead of
                // answering onReady.
                setupState = 0;
                if(vpnListener != null) vpnListener.onSetupFailed();
                if(activeListener != null) activeListener.onSetupFailed();
                if(disconnectListener != null) disconnectListener.onDone();
            }
            if(vpnMgrErrorType.equals(PwfAPIService.VpnMgrErrorType.VPN_CONNECT_ERROR_PERMISSION_REVOKED)){
                // The flags clear at once, so isRunning and isConnecting already report false
                // during the delay.
                vpnConnected = false;
                activationAttempts = 0;
                connecting = false;
                // The one second delay defers listener notification, on the main looper whatever
                // thread the callback arrives on.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(vpnListener != null) vpnListener.onDisconnected();
                        if(activeListener != null) activeListener.onDisconnected();
                        if(disconnectListener != null) disconnectListener.onDone();
                    }
                }, 1000);
            }
        }

        @Override
        public void onVpnNetworkStateCallback(PwfAPIService.VpnNetworkState vpnNetworkState) {
            if(vpnNetworkState.equals(PwfAPIService.VpnNetworkState.VPN_NETWORK_STATE_ACTIVATED)){
                connecting = false;
                vpnConnected = true;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(vpnListener != null) vpnListener.onConnected();
                        if(activeListener != null) activeListener.onConnected();
                        // disconnectListener gets onDone after a connect too, so its callback
                        // fires on any finished transition.
                        if(disconnectListener != null) disconnectListener.onDone();
                    }
                }, 1000);
            }
            if(vpnNetworkState.equals(PwfAPIService.VpnNetworkState.VPN_NETWORK_STATE_DEACTIVATING)){
                if(awaitingDeactivation) {
                    awaitingDeactivation = false;
                    reconnectPending = true;
                    if(activeListener != null) activeListener.onReconnecting();
                } else {
                    vpnConnected = false;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(vpnListener != null) vpnListener.onDisconnected();
                            if(activeListener != null) activeListener.onDisconnected();
                        }
                    }, 1000);
                }
            }
            if(vpnNetworkState.equals(PwfAPIService.VpnNetworkState.VPN_NETWORK_STATE_UNSECURE)){
                // reconnectPending comes from the deactivating branch; with it set, the unsecure
                // state schedules a new activation after one second instead of reporting a
                // disconnect.
                if(reconnectPending) {
                    reconnectPending = false;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            apiService.vpnActivate();
                        }
                    }, 1000);
                } else {
                    vpnConnected = false;
                    activationAttempts = 0;
                    connecting = false;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(vpnListener != null) vpnListener.onDisconnected();
                            if(activeListener != null) activeListener.onDisconnected();
                            if(disconnectListener != null) disconnectListener.onDone();
                        }
                    }, 1000);
                }
            }
            if(vpnNetworkState.equals(PwfAPIService.VpnNetworkState.VPN_NETWORK_STATE_DISCONNECTED)){
                connecting = false;
                vpnConnected = false;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // vpnConnected is read when the runnable runs, not when it was posted. So
                        // if an ACTIVATED state arrives within that second, this reports
                        // onConnected.
                        if(vpnListener != null) {
                            if(vpnConnected) vpnListener.onConnected();
                            else vpnListener.onDisconnected();
                        }
                        if(activeListener != null) {
                            if(vpnConnected) activeListener.onConnected();
                            else activeListener.onDisconnected();
                        }
                        if(disconnectListener != null) disconnectListener.onDone();
                    }
                }, 1000);
            }
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast to LocalBinder gives direct access to the service object; status callbacks
            // start only after the registration on the next line.
            apiService = ((PwfAPIService.LocalBinder) service).getService();
            apiService.registerStatusCallback(vpnCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            apiService = null;
        }
    };

    private VpnManager() {
        Intent vpnServiceIntent = new Intent(PSApplication.getContext(), PwfAPIService.class);
        // Starting the service as well as binding keeps it running apart from this binding.
        // apiService stays null until onServiceConnected runs.
        PSApplication.getContext().startService(vpnServiceIntent);
        PSApplication.getContext().bindService(vpnServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Sends one entry with id "100000" when isLoggedIn is true and an empty list otherwise; the
     * connect continues in onServicesEnabledCallback.
     */
    private void enableSelectedServices(){
        List<SetService> services = new ArrayList<>();
        SetService service = new SetService();
        if(isLoggedIn()) {
            service.setId("100000");
            services.add(service);
        }
        apiService.enableServices(services);
    }

    public static VpnController getInstance() {
        if (instance == null) instance = new VpnManager();
        return instance;
    }

    @Override
    public boolean isLoggedIn() {
        // Reads the same preference that setKillSwitch writes, and defaults to false when it was
        // never set.
        SharedPreferences preferences = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        return preferences.getBoolean("100000", false);
    }

    /**
     * Each call builds a new ApiClient. Every outcome along the AccountFetchListener,
     * TokenCallback and CredentialCallback chain maps to one of listener's three methods.
     */
    public void fetchAccount(final CredentialCallbacks listener){
        ApiClient apiClient = new ApiClient(PSApplication.getContext());
        PSApplication.fetchAndroidId(new AccountFetchListener(this, apiClient, listener));
    }

    public void setupAccount(final VpnEventCallbacks listener){
        // A new thread polls every 500 ms for the binding so the caller is not blocked; the fetch
        // itself is then posted to the main looper. listener may be null, as retrySetup passes.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Wait until the VPN service is bound
                while(apiService == null) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        fetchAccount(new CredentialCallbacks() {
                            @Override
                            public void onCredentials(String user, String password) {
                                // Once setup is ready, new credentials are not applied and the
                                // listener receives onReady instead.
                                if(setupState == 2) {
                                    if(listener != null) listener.onReady();
                                } else {
                                    // State 1 is set before setupUserAccount so that the ready
                                    // status that follows is accepted.
                                    setupState = 1;
                                    apiService.setupUserAccount(user, password);
                                }
                            }

                            @Override
                            public void onPrepare() {
                                if(vpnListener != null) vpnListener.onSetupFailed();
                                if(listener != null) listener.onSetupFailed();
                            }

                            @Override
                            public void onFinish() {
                                // A non-zero credential type reaches here: vpnListener hears the
                                // account was rejected, while listener gets a plain setup failure.
                                if(vpnListener != null) vpnListener.onAccountRejected();
                                if(listener != null) listener.onSetupFailed();
                            }
                        });
                    }
                });
            }
        });
        thread.start();
    }

    @Override
    public void connectToCluster(Activity activity, int port){
        // Needs a bound service. A non-null intent means VPN permission is still missing, so the
        // system dialog opens with request code 0 and nothing else happens; the caller must call
        // again after consent.
        Intent intent = apiService.prepareVPNService();
        if(intent != null) activity.startActivityForResult(intent, 0);
        else {
            if(apiStatus.equalsIgnoreCase(PwfAPIService.VpnApiStatus.VPN_READY_TO_ACTIVATE.toString())) {
                // The flags reset before enableSelectedServices so that its success callback takes
                // the activation path, not the disconnect one.
                connecting = true;
                disconnectRequested = false;
                servicesEnabled = false;
                enableSelectedServices();
            }
        }
    }

    @Override
    public void setKillSwitch(boolean enabled){
        // Writes the preference that isLoggedIn reads, so the next connect includes or leaves out
        // the service entry.
        PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("100000", enabled).apply();
    }

    @Override
    public void fetchClusters(final ClusterCallback callback){
        // A cached non-empty list reaches the callback at once on the caller's thread; otherwise a
        // new thread fetches, and the callback later runs on the main looper. Calls made before
        // the cache fills each start their own fetch.
        if(clusters != null && !clusters.isEmpty()) callback.onClusters(clusters);
        else {
            Thread thread = new Thread(new ClusterFetcher(this, callback));
            thread.start();
        }
    }

    @Override
    public void selectCluster(String cluster){
        statusMessage = cluster;
    }

    @Override
    public boolean isConnecting(){
        return connecting;
    }

    @Override
    public void setVpnListener(VpnEventListener listener){
        vpnListener = listener;
    }

    @Override
    public boolean isProtected(){
        return ready;
    }

    @Override
    public String getCurrentCluster(){
        // Before the bind completes there is no SDK cluster to fall back to.
        if((currentCluster == null || currentCluster.isEmpty()) && apiService != null)
            return apiService.getCurrentCluster();
        else return currentCluster;
    }

    @Override
    public int getSetupState(){
        return setupState;
    }

    @Override
    public boolean isRunning(){
        return vpnConnected;
    }

    @Override
    public void stop(int mode){
        // Needs a bound service. Any mode other than 3 goes straight to vpnDeactivate.
        activationAttempts--;
        // If a services success is still on its way, this flag makes it report a disconnect
        // instead of activating.
        disconnectRequested = true;
        connecting = false;
        // For mode 3, a stop before services were enabled only cancels the connect and skips
        // vpnDeactivate.
        if(mode == 3) {
            if(!servicesEnabled) {
                if(vpnListener != null) vpnListener.onConnectCancelled();
                return;
            } else {
                // With services already enabled, all three listeners are told at once, before
                // vpnDeactivate runs.
                if(vpnListener != null) vpnListener.onDisconnected();
                if(activeListener != null) activeListener.onDisconnected();
                if(disconnectListener != null) disconnectListener.onDone();
            }
        }
        apiService.vpnDeactivate();
    }

    @Override
    public void setCurrentCluster(String cluster){
        currentCluster = cluster;
    }

    @Override
    public boolean isSecure(){
        return autoReconnect;
    }

    @Override
    public void retrySetup(){
        // Passing null means only vpnListener hears setup failures on this run, though
        // activeListener still gets status and error callbacks.
        setupAccount(null);
    }

    @Override
    public void setNotifications(boolean enabled){
        autoReconnect = enabled;
    }

    @Override
    public void prepareVpn(final Activity activity, final DialogCallback dialogCallback){
        // Replaces any earlier activeListener; its onReady comes from the ready transition and its
        // onSetupFailed from setup failures.
        activeListener = new VpnEventCallbacks() {
            @Override
            public void onReady() {
                // Checks VPN permission again and shows the system dialog when needed, then
                // reports ready to dialogCallback whether or not the dialog appeared.
                Intent intent = apiService.prepareVPNService();
                if(intent != null) activity.startActivityForResult(intent, 0);
                dialogCallback.onReady();
            }

            @Override
            public void onSetupFailed() {
                dialogCallback.onSetupFailed();
            }

            @Override
            public void onReconnecting() {

            }

            @Override
            public void onDisconnected() {

            }

            @Override
            public void onConnected() {

            }
        };
        // An account already at state 2 gets onReady straight from the credential step. Otherwise
        // onReady comes after the ready status and a cluster fetch.
        setupAccount(activeListener);
    }

    @Override
    public void setAllowLan(boolean enabled){
        ready = enabled;
    }

    @Override
    public String getServerAddress(){
        return statusMessage;
    }

    @Override
    public void addCallback(SimpleCallback callback){
        disconnectListener = callback;
    }

    @Override
    public void fetchPublicIp(final MessageCallback callback){
        // Each call uses a new ApiClient, and the address goes to callback as received.
        new ApiClient(PSApplication.getContext()).fetchIp(new ApiClient.AddressCallback() {
            @Override
            public void onAddress(String address) {
                callback.onMessage(address);
            }
        });
    }
}
