/*
 * Bound Android service that gives client code the VPN SDK API: it logs users in, starts and stops
 * the VPN, fetches and enables server-side services, reads usage sessions, and manages clusters
 * and auto-activation options. Status values live in static fields and go to every registered
 * IPwfStatusCallback through the set and dispatch helpers, and registering a callback replays all
 * current values. Network broadcasts and VpnState listener calls both end in
 * updateVpnNetworkState, which turns the VpnState, its error state and the detected network type
 * into a VpnNetworkState. The inner IntelligentActivation decides, from network changes and the
 * auto-activation list, whether to start, restart, roam or stop the VPN. Server calls are request
 * objects run with execute(), and their replies flow through DefaultRequestListener or its
 * subclasses.
 */
package com.jalmelor.pwfvpnsdk;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import app.settings.AppPrefs;

import com.jalmelor.pwfvpnsdk.app.ConfigRequestHelper;
import com.jalmelor.pwfvpnsdk.app.StrongSwanVpnIntegrator;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.app.VpnLaunchHelper;
import com.jalmelor.pwfvpnsdk.app.VpnState;
import com.jalmelor.pwfvpnsdk.services.pojo.AutoActivationService;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetService;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupUserAccountResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.UsageResponse;
import com.jalmelor.pwfvpnsdk.services.request.EnableServicesRequest;
import com.jalmelor.pwfvpnsdk.services.request.GetServicesRequest;
import com.jalmelor.pwfvpnsdk.services.request.GetUsageRequest;
import com.jalmelor.pwfvpnsdk.services.request.LogVpnErrorRequest;
import com.jalmelor.pwfvpnsdk.services.request.RetrofitRequestListener;
import com.jalmelor.pwfvpnsdk.services.request.SetupConnectionRequestUIV2;
import com.jalmelor.pwfvpnsdk.services.request.SetupUserAccountRequest;
import com.jalmelor.pwfvpnsdk.util.NotificationHelper;
import com.jalmelor.pwfvpnsdk.util.NetworkTypeDetector;
import com.jalmelor.pwfvpnsdk.util.NetworkUtils;

import io.sentry.core.Sentry;
import io.sentry.core.protocol.User;

import timber.log.Timber;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Implements VpnStateListener so stateChanged refreshes the network state, ErrorListener so
 * integrator errors are sent to the server, and IPwfAPIService, which clients reach through
 * LocalBinder.
 */
public class PwfAPIService extends Service implements VpnState.VpnStateListener, StrongSwanVpnIntegrator.ErrorListener, IPwfAPIService {

    /**
     * Only coarse location is listed, so getNonGrantedPermissions returns at most one entry.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Recomputed by checkInitialized and set by setupAccount's listener. IntelligentActivation
     * does nothing while it is false.
     */
    private static boolean isInitialized;
    /**
     * Every status setter loops over this list. It is emptied in onDestroy.
     */
    final List<IPwfStatusCallback> statusCallbacks = new ArrayList<>();
    private ServiceSelector serviceStore;
    private List<UsageResponse.Session> sessions = new ArrayList<>();
    private List<UsageResponse.Session> allSessions = new ArrayList<>();
    /**
     * The status fields are static, so a later service instance in the same process starts from
     * these values. registerStatusCallback replays each of them to the callbacks.
     */
    private static VpnApiStatus apiStatus = VpnApiStatus.VPN_NOT_READY_TO_ACTIVATE;
    private static VpnNetworkState networkState = VpnNetworkState.VPN_NETWORK_STATE_DISCONNECTED;
    private IntelligentActivation intelligentActivation = new IntelligentActivation();
    /**
     * Holds the connection ID of the last reported error of each kind. Starting at -1 lets the
     * first error through; after that, each kind is reported at most once per VpnState connection
     * ID.
     */
    private static long lastConnectErrorId = -1;
    private static long lastConfigErrorId = -1;
    private static long lastPermissionErrorId = -1;
    /**
     * Last fetched services list. It is null before a successful fetch, while a fetch is running,
     * and after a transport failure.
     */
    private static List<GetServicesResponse.Service> services;
    private static VpnServicesStatus servicesStatus = VpnServicesStatus.VPN_SERVICES_NOT_CALLED;

    private static VpnUsageStatus usageStatus = VpnUsageStatus.VPN_USAGE_NOT_CALLED;
    private static VpnUsageStatus sessionStatus = VpnUsageStatus.VPN_USAGE_NOT_CALLED;
    private static VpnServicesStatus servicesEnabledStatus = VpnServicesStatus.VPN_SERVICES_NOT_CALLED;
    private UsageResponse.Session currentSession;

    /**
     * Converts the internal error type to the public enum and hands it to every callback. When no
     * callback is registered, the error is only logged.
     */
    private void reportError(BaseResponse.VpnMgrErrorType vpnMgrErrorType,
                             String message) {

        Timber.i("PwfAPIService: BaseResponse.VpnMgrErrorType = " + vpnMgrErrorType.getHierarchy());
        for (IPwfStatusCallback cb : statusCallbacks) {
            cb.onVpnErrorCallback(convertErrorType(vpnMgrErrorType), message);
        }
    }

    /**
     * True when at least one saved auto-activation service is in AUTO mode. A null list counts as
     * none.
     */
    static public boolean hasAutoActivationService() {
        List<AutoActivationService> list = AutoActivationManager.getAutoActivationServices();
        if (list != null) {
            for (AutoActivationService service : list) {
                if (service.getAutoActivationServiceMode() == AutoActivationService.AutoActivationServiceMode.AUTO) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Credentials count as present when the stored email and the stored encrypted password are
     * both non-null. Besides returning the result, it overwrites the static isInitialized and,
     * when false, reports AUTH_ERROR_NEED_USER_CREDENTIALS, so every public method guarded by it
     * also emits that error.
     */
    private boolean checkInitialized() {
        isInitialized = (AppPrefs.getEncryptedPassword() != null && AppPrefs.getEmail() != null);

        Timber.i("Check {Is Initialized}: " + isInitialized);

        if (!isInitialized) {
            reportError(BaseResponse.VpnMgrErrorType.AUTH_ERROR_NEED_USER_CREDENTIALS, "Need user credentials.");
        }
        return isInitialized;
    }

    private boolean isReadyToActivate() {
        // True only in READY. CONFIGURING, used while a login request runs, counts as not ready.
        return (apiStatus != null) && (apiStatus == VpnApiStatus.VPN_READY_TO_ACTIVATE);
    }

    /**
     * Maps by position: the constant of the public enum at the same ordinal is returned, so both
     * enums must list their constants in the same order. An ordinal past the end yields NO_ERROR.
     * Example: an error with ordinal 2 maps to AUTH_ERROR_NEED_USER_CREDENTIALS.
     */
    private VpnMgrErrorType convertErrorType(BaseResponse.VpnMgrErrorType error) {
        VpnMgrErrorType[] values = VpnMgrErrorType.values();
        for (int i = 0; i < values.length; i++) {
            if (i == error.ordinal()) {
                return values[i];
            }
        }
        return VpnMgrErrorType.NO_ERROR;
    }

    /**
     * Converts one raw session. The start is parsed with a fixed yyyy-MM-dd HH:mm:ss pattern in
     * the English locale, and the duration goes from H:M:S to seconds. Any parse error is logged
     * and the partly filled session is still returned, so fields after the failing step keep their
     * defaults.
     */
    private UsageResponse.Session parseSession(UsageResponse.RawSession session) {
        final UsageResponse.Session ret = new UsageResponse.Session();
        try {
            final SimpleDateFormat format =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            final Date date = format.parse(session.getDateStart());
            ret.setDateStart(new Date(date.getTime()));

            final String[] split = session.getDuration().split(":");
            // Example: "01:02:03" gives 1*3600 + 2*60 + 3 = 3723 seconds. Fewer than three parts
            // throw here and end the parse.
            final long duration = Long.parseLong(split[0]) * 3600 +
                    Long.parseLong(split[1]) * 60 +
                    Long.parseLong(split[2]);
            ret.setDuration((int) duration);
            ret.setTraffic(session.getTraffic());
            ret.setSavings(session.getSavings());
            ret.setAdsBlocked(session.getAdsBlocked());
        } catch (Exception err) {
            Timber.e(err, "Can't parse usage item.");
        }
        return ret;
    }

    /**
     * Stores the status and always notifies, even when the value is unchanged.
     * registerStatusCallback relies on this to replay the current status.
     */
    private void setApiStatus(VpnApiStatus newStatus) {
        apiStatus = newStatus;
        Timber.i("VpnApiStatus: " + apiStatus.getHierarchy());

        for (IPwfStatusCallback cb : statusCallbacks) {
            cb.onVpnAPIStatusCallback(apiStatus);
        }
    }

    private void setNetworkState(VpnNetworkState newState) {
        dispatchNetworkState(newState, false);
    }

    /**
     * Unchanged states are dropped unless force is set. registerStatusCallback forces the dispatch
     * so a callback still receives the current state.
     */
    private void dispatchNetworkState(VpnNetworkState newState, boolean force) {
        if (newState == networkState && !force) {
            // do not notify listeners about unchanged state
            return;
        }
        networkState = newState;

        for (IPwfStatusCallback cb : statusCallbacks) {
            cb.onVpnNetworkStateCallback(networkState);
        }
    }

    private void setServicesEnabledStatus(VpnServicesStatus status) {
        servicesEnabledStatus = status;

        for (IPwfStatusCallback cb : statusCallbacks) {
            cb.onServicesEnabledCallback(status);
        }
    }


    /**
     * Stores the status and the list together. The list is null while requesting and after errors.
     */
    private void setServicesReceived(VpnServicesStatus status, List<GetServicesResponse.Service> list) {
        servicesStatus = status;
        services = list;

        for (IPwfStatusCallback cb : statusCallbacks) {
            cb.onServicesReceivedCallback(status, list);
        }
    }

    private void setSessionStatus(VpnUsageStatus status, UsageResponse.Session session) {
        sessionStatus = status;

        for (IPwfStatusCallback cb : statusCallbacks) {
        }
    }

    /**
     * Stores only the status. The lists are forwarded as given, which is null for the requesting
     * and error cases.
     */
    private void dispatchUsageSessions(VpnUsageStatus status, List<UsageResponse.Session> sessions, List<UsageResponse.Session> all_sessions) {
        usageStatus = status;

        for (IPwfStatusCallback cb : statusCallbacks) {
            cb.onUsageSessionsReceivedCallback(status, sessions, all_sessions);
        }
    }

    /**
     * Default failure path of DefaultRequestListener. It forwards the type and message unchanged
     * to reportError.
     */
    private void handleRequestError(BaseResponse.VpnMgrErrorType vpnMgrErrorType,
                                    String message) {

        reportError(vpnMgrErrorType, message);
    }

    /**
     * Reuses the sessions and allSessions lists by clearing and refilling them, so callbacks
     * receive these same list objects and registerStatusCallback can replay them later. Each raw
     * entry goes through parseSession, so even a bad entry still yields one element.
     */
    private void handleUsageResponse(UsageResponse result) {
        final List<UsageResponse.RawSession> rawSessions = result.getSessions();
        final List<UsageResponse.RawSession> rawAllSessions = result.getAll_sessions();

        sessions.clear();
        allSessions.clear();

        for (UsageResponse.RawSession session : rawSessions) {
            sessions.add(parseSession(session));
        }

        for (UsageResponse.RawSession session : rawAllSessions) {
            allSessions.add(parseSession(session));
        }

        dispatchUsageSessions(VpnUsageStatus.VPN_USAGE_SUCCESS, sessions, allSessions);
    }

    /**
     * Runs before the credential check in setupAccount, so the Sentry user is set even when empty
     * credentials are rejected.
     */
    private void setSentryUser(String email) {
        //For Sentry
        User user = new User();
        user.setEmail(email);
        Sentry.setUser(user);
    }

    /**
     * Shared by the four setupUserAccount overloads. useEncryptedPassword tells the request
     * whether password is already in encrypted form. The order is: Sentry user, empty-credential
     * check, CONFIGURING status, then the async request, whose listener leaves the status READY or
     * NOT_READY.
     */
    private void setupAccount(final String email, String password, boolean useEncryptedPassword, final String profileName) {
        setSentryUser(email);

        if (hasEmptyCredentials(email, password)) {
            return;
        }

        setApiStatus(VpnApiStatus.VPN_CONFIGURING_STATE);

        new SetupUserAccountRequest(getApplicationContext(), email, password, useEncryptedPassword,
                new DefaultRequestListener<SetupUserAccountResponse>() {

                    // On transport failure, the service is marked uninitialized before the default
                    // handler maps the failure to a network error.
                    @Override
                    public void onFailure(Throwable t) {
                        isInitialized = false;
                        setApiStatus(VpnApiStatus.VPN_NOT_READY_TO_ACTIVATE);
                        super.onFailure(t);
                    }

                    // Also reached for non-success replies, because processRequestByDefault calls
                    // this overridden method.
                    @Override
                    public void onRequestStatusFailure(BaseResponse.VpnMgrErrorType type, String message) {
                        isInitialized = false;
                        setApiStatus(VpnApiStatus.VPN_NOT_READY_TO_ACTIVATE);
                        super.onRequestStatusFailure(type, message);
                    }

                    @Override
                    public void onSuccess(SetupUserAccountResponse result) {
                        if (processRequestByDefault(result)) {
                            return;
                        }

                        Timber.i("Success Login");

                        // The stored password is the encrypted one from the reply, not the
                        // password argument. A null profileName keeps the profile name already
                        // stored.
                        AppPrefs.setEmail(email);
                        AppPrefs.setEncryptedPassword(result.getEncryptedPassword());
                        if (profileName != null) {
                            AppPrefs.setProfileName(profileName);
                        }

                        isInitialized = true;
                        setApiStatus(VpnApiStatus.VPN_READY_TO_ACTIVATE);

                        // Re-evaluates auto activation as if called from the UI, so an AUTO
                        // service can start the VPN right after login.
                        intelligentActivation.updateVpnState(true);
                    }
                }).execute();

    }

    /**
     * Appends "&services[id]" with no value. Used for services whose settings list is null.
     */
    private void appendServiceKey(StringBuilder post, String id) {
        post.append('&').append("services").append('[').append(id).append(']');
    }

    /**
     * Appends "&services[id]=value". Example: id "7" with value "a:1,b:2" gives
     * "&services[7]=a:1,b:2".
     */
    public static void appendServiceSetting(StringBuilder post, String serviceId, String value) {
        post.append('&').append("services").append('[').append(serviceId);
        post.append(']').append("=").append(value);
    }

    /**
     * True only when the service has the given type and is in AUTO mode.
     */
    public static boolean matchesAutoActivationType(AutoActivationService service, AutoActivationService.AutoActivationServiceType type) {
        return (service.getAutoActivationServiceType() == type) && (service.getAutoActivationServiceMode() == AutoActivationService.AutoActivationServiceMode.AUTO);
    }

    /**
     * Base listener for server requests. processRequestByDefault and onFailure both call
     * onRequestStatusFailure virtually, so a subclass that overrides onRequestStatusFailure also
     * handles transport failures and non-success replies there.
     */
    public class DefaultRequestListener<RESULT extends BaseResponse> implements RetrofitRequestListener<RESULT> {
        @Override
        public void onFailure(Throwable t) {
            // A failure while a network is connected is treated as a server error; with no
            // connection, it is treated as a reply error.
            if (NetworkTypeDetector.isConnected(getApplicationContext())) {
                onRequestStatusFailure(
                        BaseResponse.VpnMgrErrorType.NETWORK_SERVER_ERROR,
                        getString(R.string.network_connection_error));
            } else {
                onRequestStatusFailure(
                        BaseResponse.VpnMgrErrorType.NETWORK_REPLY_ERROR,
                        getString(R.string.InternetConnectivityError));
            }
        }

        @Override
        public void onSuccess(RESULT result) {
            processRequestByDefault(result);
        }

        public void onRequestStatusFailure(BaseResponse.VpnMgrErrorType type, String message) {
            handleRequestError(type, message);
        }

        /**
         * Returns false only for status "success". Otherwise it reports the reply's SDK error code
         * and message and returns true, and callers return early on true.
         */
        protected boolean processRequestByDefault(BaseResponse result) {
            final String status = result.getStatus();
            if ("success".equals(status)) {
                return false;
            }
            onRequestStatusFailure(result.getSdkErrorCode(), result.getMessage());
            return true;
        }
    }

    /**
     * Rejects only when both email and password are empty. If just one is empty, the request still
     * goes out.
     */
    private boolean hasEmptyCredentials(String email, String password) {
        if (TextUtils.isEmpty(email) && TextUtils.isEmpty(password)) {
            reportError(BaseResponse.VpnMgrErrorType.AUTH_ERROR_NEED_USER_CREDENTIALS,
                    "Need user credentials.");
            return true;
        }
        return false;
    }

    /**
     * Derives the public network state in three steps. No connection wins over everything. Next, a
     * VpnState error is reported once per connection ID, and the method returns without changing
     * the state. Otherwise the VpnState is mapped, with DISABLED split by how secure the network
     * is.
     */
    public void updateVpnNetworkState() {
        NetworkTypeDetector.NetworkStatus detectionResult = NetworkTypeDetector.detect(this);
        if (detectionResult.type == NetworkTypeDetector.NetworkType.IS_NOT_CONNECTED) {
            setNetworkState(VpnNetworkState.VPN_NETWORK_STATE_DISCONNECTED);
            return;
        }

        VpnState.State vpnState = VpnState.getState();
        Timber.i("updateVpnNetworkState: VpnState.State = " + vpnState.getHierarchy());

        VpnState.ErrorState errorState = VpnState.getErrorState();
        Timber.i("updateVpnNetworkState: VpnState.ErrorState = " + errorState.getHierarchy());

        ConfigRequestHelper configRequestHelper = VpnConfiguration.getVpnConfigRequestHelper();
        long connectionID = VpnState.getConnectionID();
        // Example: PERMISSION_ERROR with connection ID 5 and lastPermissionErrorId -1 reports the
        // error and stores 5. A later call with the same ID skips this branch and falls through to
        // the state switch.
        if (errorState == VpnState.ErrorState.PERMISSION_ERROR && lastPermissionErrorId != connectionID) {
            lastPermissionErrorId = connectionID;

            reportError(
                    BaseResponse.VpnMgrErrorType.VPN_CONNECT_ERROR_PERMISSION_REVOKED,
                    getString(R.string.vpn_permission_revoked_error));
            return;
        } else if (errorState == VpnState.ErrorState.CONFIG_ERROR && lastConfigErrorId != connectionID) {
            lastConfigErrorId = connectionID;

            // The ID is stored even when no helper exists, so this connection's config error is
            // then never reported. The helper's config error is cast to
            // BaseResponse.VpnMgrErrorType.
            if (configRequestHelper != null) {
                reportError((BaseResponse.VpnMgrErrorType) configRequestHelper.getConfigError(),
                        configRequestHelper.getErrorAdditionalInfo());
            }
            return;
        } else if (errorState != VpnState.ErrorState.NO_ERROR &&
                errorState != VpnState.ErrorState.CONFIG_ERROR &&
                errorState != VpnState.ErrorState.PERMISSION_ERROR && lastConnectErrorId != connectionID) {
            // Any error state other than none, config and permission is reported as a
            // connect-to-server error, and only when a config helper exists.
            lastConnectErrorId = connectionID;
            if (configRequestHelper != null) {
                reportError(BaseResponse.VpnMgrErrorType.VPN_CONNECT_ERROR_CONNECT_TO_SERVER,
                        configRequestHelper.getErrorAdditionalInfo());
            }
            return;
        }

        // Values not listed in this switch leave the published network state unchanged.
        switch (vpnState) {
            case CONNECTING:
            case REQUEST_CONFIG:
            case RESTARTING:
                setNetworkState(VpnNetworkState.VPN_NETWORK_STATE_ACTIVATING);
                break;
            case CONNECTED:
                setNetworkState(VpnNetworkState.VPN_NETWORK_STATE_ACTIVATED);
                break;
            // With the VPN off, mobile data and secured Wi-Fi count as SECURE. Unsecured Wi-Fi,
            // other and unknown networks count as UNSECURE.
            case DISABLED:
                switch (detectionResult.type) {
                    case IS_MOBILE_CONNECTION:
                    case IS_SECURED_WIFI:
                        setNetworkState(VpnNetworkState.VPN_NETWORK_STATE_SECURE);
                        break;
                    case IS_UNSECURED_WIFI:
                    case IS_OTHER_CONNECTION:
                    case IS_UNKNOWN:
                        setNetworkState(VpnNetworkState.VPN_NETWORK_STATE_UNSECURE);
                        break;
                }
                break;
            case DISCONNECTING:
                setNetworkState(VpnNetworkState.VPN_NETWORK_STATE_DEACTIVATING);
                break;
        }
    }
    //region Public API

    public enum VpnApiStatus {
        /**
         * The hierarchy values equal the ordinals and are used in log output.
         */
        VPN_NOT_READY_TO_ACTIVATE(0),
        VPN_READY_TO_ACTIVATE(1),
        VPN_CONFIGURING_STATE(2);

        private int hierarchy;

        VpnApiStatus(int hierarchy) {
            this.hierarchy = hierarchy;
        }

        public int getHierarchy() {
            return hierarchy;
        }
    }

    /**
     * Published through onVpnNetworkStateCallback. Set by updateVpnNetworkState and by
     * vpnActivate.
     */
    public enum VpnNetworkState {
        VPN_NETWORK_STATE_NO_PERMISSION(0),
        VPN_NETWORK_STATE_DISCONNECTED(1),
        VPN_NETWORK_STATE_SECURE(2),
        VPN_NETWORK_STATE_UNSECURE(3),
        VPN_NETWORK_STATE_ACTIVATING(4),
        VPN_NETWORK_STATE_ACTIVATED(5),
        VPN_NETWORK_STATE_DEACTIVATING(6);

        private int hierarchy;

        VpnNetworkState(int hierarchy) {
            this.hierarchy = hierarchy;
        }

        public int getHierarchy() {
            return hierarchy;
        }
    }

    /**
     * Public copy of BaseResponse.VpnMgrErrorType. convertErrorType pairs constants by ordinal, so
     * any added, removed or reordered constant here must match that enum.
     */
    public enum VpnMgrErrorType {
        NO_ERROR,
        NO_PERMISSIONS_ERROR,
        AUTH_ERROR_NEED_USER_CREDENTIALS,
        AUTH_ERROR_WRONG_CREDENTIALS,
        AUTH_ERROR_WRONG_PASSWORD,
        AUTH_ERROR_PASSWORD_CHANGED_EXTERNALLY,
        VPN_CONNECT_ERROR_CONNECT_TO_SERVER,
        VPN_CONNECT_ERROR_CANNOT_CONNECT_TO_ANY_SERVER,
        VPN_CONNECT_ERROR_LOCKDOWN_MODE,
        VPN_CONNECT_ERROR_PERMISSION,
        VPN_CONNECT_ERROR_PERMISSION_REVOKED,

        NETWORK_REPLY_ERROR,
        NETWORK_COMMAND_RESULT_ERROR,
        NETWORK_SERVER_ERROR,

        ACCOUNT_ERROR_ACCOUNT_EXPIRED,
        ACCOUNT_ERROR_DEVICE_LIMIT_REACHED,
        ACCOUNT_ERROR_TRIAL_USED_ON_THIS_DEVICE,

        SERVICES_GET_ERROR,
        SERVICES_SET_ERROR,
        USAGE_GET_ERROR,
        CLUSTER_SET_ERROR,
    }

    public enum VpnServiceSettingType {
        VPN_SERVICE_SETTING_LIST(0),
        VPN_SERVICE_SETTING_RANGE(1);

        private int hierarchy;

        VpnServiceSettingType(int hierarchy) {
            this.hierarchy = hierarchy;
        }

        public int getHierarchy() {
            return hierarchy;
        }
    }

    /**
     * Used both for fetching services (servicesStatus) and for enabling them
     * (servicesEnabledStatus).
     */
    public enum VpnServicesStatus {
        VPN_SERVICES_NOT_CALLED(0),
        VPN_SERVICES_REQUESTING(1),
        VPN_SERVICES_SUCCESS(2),
        VPN_SERVICES_ERROR(3);

        private int hierarchy;

        VpnServicesStatus(int hierarchy) {
            this.hierarchy = hierarchy;
        }

        public int getHierarchy() {
            return hierarchy;
        }
    }

    /**
     * Used for both usageStatus and sessionStatus.
     */
    public enum VpnUsageStatus {
        VPN_USAGE_NOT_CALLED(0),
        VPN_USAGE_REQUESTING(1),
        VPN_USAGE_SUCCESS(2),
        VPN_USAGE_ERROR(3);

        private int hierarchy;

        VpnUsageStatus(int hierarchy) {
            this.hierarchy = hierarchy;
        }

        public int getHierarchy() {
            return hierarchy;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.i("onStartCommand()");
        // START_STICKY asks the system to recreate the service after it is killed. The intent is
        // not inspected.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because the stateChanged call below reaches VpnConfiguration through
        // updateVpnNetworkState.
        VpnConfiguration.setApplicationContext(getApplicationContext());
        Timber.i("onCreate()");

        // statusCallbacks is still empty here, so the credentials error from checkInitialized
        // reaches no callback. apiStatus is assigned directly, with no notification.
        if (checkInitialized() == false) {
            apiStatus = VpnApiStatus.VPN_NOT_READY_TO_ACTIVATE;
        } else {
            apiStatus = VpnApiStatus.VPN_READY_TO_ACTIVATE;
        }
        serviceStore = ServiceSelector.getInstance();

        // The listener is registered before the first stateChanged call, which computes the
        // initial network state.
        VpnState.registerListener(this);
        stateChanged();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Connectivity changes and Wi-Fi scan results both feed networkReceiver. It is
        // unregistered in onDestroy.
        registerReceiver(networkReceiver, intentFilter);
        // The result is ignored. Without fine location permission, nothing is saved.
        refreshLastKnownLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.i("onDestroy()");
        statusCallbacks.clear();
        VpnState.unregisterListener(this);
        unregisterReceiver(networkReceiver);
    }

    /**
     * Passes network events to IntelligentActivation with fromUI false, then refreshes the public
     * network state.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        // Set when a connectivity change gives an unknown network type. The next updated scan
        // result completes the handling.
        private boolean waitingForNetworkScan;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    Parcelable parcelableExtra = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    int networkType = ConnectivityManager.TYPE_DUMMY;
                    if (parcelableExtra instanceof NetworkInfo) {
                        networkType = ((NetworkInfo) parcelableExtra).getType();
                    }
                    // Broadcasts about the VPN network itself skip the activation logic, but break
                    // still reaches updateVpnNetworkState. A missing network info extra leaves
                    // TYPE_DUMMY.
                    if (networkType == ConnectivityManager.TYPE_VPN) {
                        break;
                    }
                    NetworkTypeDetector.NetworkStatus detect = NetworkTypeDetector.detect(context);
                    // An unknown type returns before updateVpnNetworkState, so both activation and
                    // the state refresh wait for scan results.
                    if (detect.type == NetworkTypeDetector.NetworkType.IS_UNKNOWN) {
                        waitingForNetworkScan = true;
                        return;
                    }
                    intelligentActivation.updateVpnState(false);
                    break;
                case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                    boolean resultsUpdated = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
                    // Scan results are ignored unless they are fresh and a connectivity change is
                    // waiting for them.
                    if (!resultsUpdated || !waitingForNetworkScan) {
                        return;
                    }
                    waitingForNetworkScan = false;
                    intelligentActivation.updateVpnState(false);
                    break;
            }
            updateVpnNetworkState();
        }
    };

    /**
     * Keeps the last active network's type and extra info to tell real network changes apart from
     * repeated broadcasts.
     */
    private class IntelligentActivation {
        public final String TAG = IntelligentActivation.class.getSimpleName();

        /**
         * -1 and null mean offline or not yet seen, so the first connected network always counts
         * as a change.
         */
        private int lastNetworkType = -1;
        private String lastNetworkName;

        /**
         * Compares the active network's type and extra info with the last seen values to decide
         * whether the network changed. The fromUI argument is passed on as it is.
         * If the network is present but not CONNECTED, nothing happens.
         */
        public void updateVpnState(boolean fromUI) {
            Context context = getApplicationContext();

            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            NetworkTypeDetector.NetworkStatus result = NetworkTypeDetector.detect(getApplicationContext());
            // An unknown detection falls back to NetworkTypeDetector.getCurrentType().
            if (result.type == NetworkTypeDetector.NetworkType.IS_UNKNOWN) {
                result.type = NetworkTypeDetector.getCurrentType();
            }

            if (activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
                int newNetworkType = activeNetwork.getType();
                String newNetworkName = activeNetwork.getExtraInfo();
                // A null extra info becomes an empty string. This keeps lastNetworkName non-null
                // while online, so null only ever means offline.
                if (newNetworkName == null) {
                    newNetworkName = "";
                }

                if (newNetworkName.equals(lastNetworkName) && newNetworkType == lastNetworkType) {
                    Timber.i("Network has not changed! newNetworkName = " + newNetworkName + ", newNetworkType = " + newNetworkType);

                    updateVpnState(false, fromUI, result);
                } else {
                    Timber.i("Network has changed! newNetworkName = " + newNetworkName + ", newNetworkType = " + newNetworkType);

                    lastNetworkName = newNetworkName;
                    lastNetworkType = newNetworkType;

                    updateVpnState(true, fromUI, result);
                }
            } else if (activeNetwork == null) {
                if (lastNetworkName != null) {
                    Timber.i("Device goes offline!");

                    lastNetworkName = null;
                    lastNetworkType = -1;

                    updateVpnState(true, fromUI, result);
                } else {
                    Timber.i("Device still offline!");

                    updateVpnState(false, fromUI, result);
                }
            }
        }

        /**
         * Does nothing until credentials are in place. It chooses restart, start, roam, stop or
         * nothing from four inputs: whether the VPN is up or coming up, whether an AUTO service
         * covers the current network, the current ServerListManager compression flag, and the
         * fromUI and isNetworkChanged flags.
         */
        public void updateVpnState(boolean isNetworkChanged, boolean fromUI, NetworkTypeDetector.NetworkStatus result) {
            Context context = getApplicationContext();

            if (isInitialized == false) {
                return;
            }

            boolean isActivated = networkState == VpnNetworkState.VPN_NETWORK_STATE_ACTIVATED;
            boolean isActivating = networkState == VpnNetworkState.VPN_NETWORK_STATE_ACTIVATING;

            boolean isEncryption = false;
            boolean isCompression = false;

            boolean isAuto = hasAutoActivationService();
            boolean useEncryption = false;
            boolean useCompression = false;

            // A roam event is sent whenever the VPN is up and no AUTO service exists, before the
            // rest of the decision.
            if (isActivated && isAuto == false) {
                VpnConfiguration.getVpnIntegrator().sendRoamEvent(context);
            }

            // isEncryption and isCompression record whether an AUTO service of each type exists.
            List<AutoActivationService> list = AutoActivationManager.getAutoActivationServices();
            if (list != null) {
                isEncryption = false;
                isCompression = false;
                for (AutoActivationService service : list) {
                    if (matchesAutoActivationType(service, AutoActivationService.AutoActivationServiceType.ENCRYPTION)) {
                        isEncryption = true;
                    }
                    if (matchesAutoActivationType(service, AutoActivationService.AutoActivationServiceType.COMPRESSION)) {
                        isCompression = true;
                    }
                }
            }

            // Auto activation stays on only for mobile data with an AUTO compression service, or
            // unsecured Wi-Fi with an AUTO encryption service. Every other case clears isAuto. The
            // matching flag becomes the wanted encryption or compression setting.
            switch (result.type) {
                case IS_MOBILE_CONNECTION:
                    if (isCompression) {
                        useCompression = true;
                    } else {
                        isAuto = false;
                    }
                    break;

                case IS_UNSECURED_WIFI:
                    if (isEncryption) {
                        useEncryption = true;
                    } else {
                        isAuto = false;
                    }
                    break;

                default:
                    isAuto = false;
                    break;
            }

            // Restart when auto applies, the VPN is up or coming up, and either the network
            // changed or an AUTO compression service exists and the call is from the UI or the
            // wanted compression differs from the current one. Example: mobile data, compression
            // service, VPN activated, fromUI false, same network, compression off: useCompression
            // true differs, so a restart is scheduled.
            boolean needRestart = isAuto && (isActivated || isActivating) &&
                    ((isCompression && (fromUI || (useCompression != ServerListManager.isCompressionEnabled()))) || isNetworkChanged);

            if (needRestart) {
                Timber.i("Restart vpn.");
                // VPN consent is checked again. A non-null consent intent means consent is
                // missing, so the error goes to callbacks and nothing else changes.
                Intent intent = VpnService.prepare(context.getApplicationContext());
                if (intent != null) {
                    reportPermissionError();
                    Timber.i("No permission. Report to client.");
                    return;
                }

                ServerListManager.setEncryptionEnabled(useEncryption);
                ServerListManager.setCompressionEnabled(useCompression);

                // The restart is scheduled after a delay, once the new flags are stored.
                VpnConfiguration.getVpnLaunchHelper().scheduleNetworkRestart(context, VpnLaunchHelper.NETWORK_RESTART_DELAY_MILLIS);
            } else {
                // Auto applies but no restart is needed: start the VPN on a UI call or network
                // change, otherwise only send a roam event.
                if (isAuto) {
                    if (fromUI || isNetworkChanged) {
                        ServerListManager.setEncryptionEnabled(useEncryption);
                        ServerListManager.setCompressionEnabled(useCompression);

                        Timber.i("Start vpn.");
                        startVpnIfPermitted();
                    } else {
                        VpnConfiguration.getVpnIntegrator().sendRoamEvent(context);
                    }
                } else {
                    // No auto activation for this network, so a running or starting VPN is
                    // stopped.
                    if (isActivated || isActivating) {
                        Timber.i("Stop vpn.");
                        vpnDeactivate();
                    } else {
                        Timber.i("Ignore stop vpn. Already off.");
                    }
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Timber.i("onBind()");
        // Every bind gets the same LocalBinder, which returns this service instance.
        return binder;
    }

    private void reportPermissionError() {
        reportError(BaseResponse.VpnMgrErrorType.VPN_CONNECT_ERROR_PERMISSION, getString(R.string.vpn_permission_error));
    }

    /**
     * Returns false when the start is refused for missing credentials or VPN consent.
     */
    private boolean startVpnIfPermitted() {
        ((StrongSwanVpnIntegrator) VpnConfiguration.getVpnIntegrator()).setErrorListener(this);

        // When the VPN is already connected or connecting, only the published state is refreshed
        // and true is returned, so no second start is issued.
        if ((VpnState.getState() == VpnState.State.CONNECTED) || (VpnState.getState() == VpnState.State.CONNECTING)) {
            updateVpnNetworkState();
            return true;
        }
        if (checkInitialized() == false) {
            return false;
        }

        // VpnService.prepare returns null only when this app already holds VPN consent.
        Intent intent = VpnService.prepare(PwfAPIService.this);
        if (intent != null) {
            reportPermissionError();
            return false;
        }
        VpnConfiguration.getVpnLaunchHelper().startVpn(PwfAPIService.this);
        return true;
    }

    @Override
    public void registerStatusCallback(IPwfStatusCallback callback) {
        if (callback == null) {
            return;
        }
        // Duplicates are not checked, so a callback registered twice is notified twice.
        statusCallbacks.add(callback);
        // Each setter below loops over all callbacks, so every registered callback, not only the
        // new one, receives the current values again.
        setApiStatus(apiStatus);
        dispatchNetworkState(networkState, true);
        setServicesReceived(servicesStatus, services);
        dispatchUsageSessions(usageStatus, sessions, allSessions);
        setSessionStatus(sessionStatus, currentSession);
        setServicesEnabledStatus(servicesEnabledStatus);
    }

    @Override
    public void unregisterStatusCallback(IPwfStatusCallback callback) {
        if (callback == null) {
            return;
        }
        statusCallbacks.remove(callback);
    }

    @Override
    public void setupUserAccount(String userEmail, String userPassword) {
        // Passing a null profile name leaves the stored profile name unchanged.
        setupUserAccount(userEmail, userPassword, null);
    }

    @Override
    public void setupUserAccountWithEncryptedPassword(String email, String encryptedPassword) {
        setupUserAccountWithEncryptedPassword(email, encryptedPassword, null);
    }

    @Override
    public void setupUserAccount(String userEmail, String userPassword, String profileName) {
        // false marks the password as plain text for SetupUserAccountRequest.
        setupAccount(userEmail, userPassword, false, profileName);
    }

    @Override
    public void setupUserAccountWithEncryptedPassword(String email, String encryptedPassword, String profileName) {
        // true tells the request that the password is already encrypted.
        setupAccount(email, encryptedPassword, true, profileName);
    }


    @Override
    public void vpnActivate() throws SecurityException {
        // Silently ignored unless the API status is READY; no error is reported.
        if (isReadyToActivate() == false) {
            return;
        }

        refreshLastKnownLocation();

        VpnNetworkState previousState = networkState;
        // ACTIVATING is published before the start attempt, so callbacks see progress immediately.
        setNetworkState(VpnNetworkState.VPN_NETWORK_STATE_ACTIVATING);

        // A refused start (no VPN consent or no credentials) puts back the state from before.
        if (!startVpnIfPermitted()) {
            setNetworkState(previousState);
        }
    }

    @Override
    public void vpnDeactivate() throws SecurityException {
        // No network state is set here. The published state follows later from
        // updateVpnNetworkState.
        VpnConfiguration.getVpnLaunchHelper().disconnect();
    }

    @Override
    public void enableServices(List<SetService> enabledServices) {
        if (checkInitialized() == false) {
            return;
        }

        // Callbacks get REQUESTING before the request body is built.
        setServicesEnabledStatus(VpnServicesStatus.VPN_SERVICES_REQUESTING);

        String id;
        StringBuilder post = new StringBuilder();
        StringBuilder postSetting = null;
        // Builds the form body. Example: service "a" with settings x=1 and y=2, plus service "b"
        // with null settings, gives "&services[a]=x:1,y:2&services[b]". An empty non-null settings
        // list gives "&services[a]=", and an empty input list gives an empty body.
        for (int i = 0; i < enabledServices.size(); ++i) {
            id = enabledServices.get(i).getId();
            // Reset for each service so one service's settings never carry over to the next.
            postSetting = null;

            List<SetService.SetSetting> settings = enabledServices.get(i).getSettings();
            if (settings != null) {
                postSetting = new StringBuilder();
                for (int j = 0; j < settings.size(); ++j) {
                    SetService.SetSetting setting = settings.get(j);

                    postSetting.append(setting.getId());
                    postSetting.append(':');
                    postSetting.append(setting.getValue());

                    if (j != settings.size() - 1) {
                        postSetting.append(',');
                    }
                }
            }
            if (postSetting != null) {
                appendServiceSetting(post, id, postSetting.toString());
            } else {
                appendServiceKey(post, id);
            }
        }

        new EnableServicesRequest(post.toString(), new DefaultRequestListener<BaseResponse>() {
            @Override
            public void onFailure(Throwable t) {
                // Both failure paths report SERVICES_SET_ERROR in place of the network or server
                // error type.
                reportError(BaseResponse.VpnMgrErrorType.SERVICES_SET_ERROR, t.getMessage());
                setServicesEnabledStatus(VpnServicesStatus.VPN_SERVICES_ERROR);
            }

            @Override
            public void onRequestStatusFailure(BaseResponse.VpnMgrErrorType type, String message) {
                reportError(BaseResponse.VpnMgrErrorType.SERVICES_SET_ERROR, message);
                setServicesEnabledStatus(VpnServicesStatus.VPN_SERVICES_ERROR);
            }

            @Override
            public void onSuccess(BaseResponse result) {
                if (processRequestByDefault(result)) {
                    return;
                }
                // Only the IDs that were sent are stored as enabled, in both the service selector
                // and AutoActivationManager. The settings themselves are not stored.
                Set<String> enabledIds = new HashSet<>(enabledServices.size());
                for (SetService service : enabledServices) {
                    enabledIds.add(service.getId());
                }
                serviceStore.setEnabledServiceIds(enabledIds);
                AutoActivationManager.setEnabledServices(enabledIds);
                setServicesEnabledStatus(VpnServicesStatus.VPN_SERVICES_SUCCESS);

            }
        }).execute();
    }

    @Override
    public void getClustersList(final ClustersCallback callback) {
        if (checkInitialized() == false) {
            return;
        }

        // The callback receives ServerListManager's cluster list on both success and failure, so
        // after a failure it gets whatever list was already there. A null callback still runs the
        // request.
        new SetupConnectionRequestUIV2(new RetrofitRequestListener<SetupConnectionResponse>() {
            @Override
            public void onFailure(Throwable t) {
                if (callback != null) {
                    List<InitResponse.Cluster> clusters = ServerListManager.getClusters();
                    callback.onClustersReceived(clusters);
                }
            }

            @Override
            public void onSuccess(SetupConnectionResponse result) {
                if (callback != null) {
                    List<InitResponse.Cluster> clusters = ServerListManager.getClusters();
                    callback.onClustersReceived(clusters);
                }
            }
        }).execute();
    }

    @Override
    public void getServicesList() {
        // Guarded by the API status rather than checkInitialized, so no credentials error is
        // reported when the service is not ready.
        if (isReadyToActivate() == false) {
            return;
        }
        // The cached services list is set to null while the request runs.
        setServicesReceived(VpnServicesStatus.VPN_SERVICES_REQUESTING, null);

        new GetServicesRequest(new DefaultRequestListener<GetServicesResponse>() {
            @Override
            public void onFailure(Throwable t) {
                // Only a transport failure clears the ServerListManager list. A non-success reply
                // keeps it.
                ServerListManager.setServiceList(null);
                services = null;
                reportError(BaseResponse.VpnMgrErrorType.SERVICES_GET_ERROR, t.getMessage());
                setServicesReceived(VpnServicesStatus.VPN_SERVICES_ERROR, null);
            }

            @Override
            public void onRequestStatusFailure(BaseResponse.VpnMgrErrorType type, String message) {
                reportError(BaseResponse.VpnMgrErrorType.SERVICES_GET_ERROR, message);
                setServicesReceived(VpnServicesStatus.VPN_SERVICES_ERROR, null);
            }

            @Override
            public void onSuccess(GetServicesResponse result) {
                if (processRequestByDefault(result)) {
                    return;
                }
                ServerListManager.setServiceList(result.getServices());
                services = result.getServices();
                // Services marked active in the reply become the set of enabled IDs.
                Set<String> enabledServices = new HashSet<>(result.getServices().size());

                for (GetServicesResponse.Service service : result.getServices()) {
                    if (service.isActive()) {
                        enabledServices.add(service.getId());
                    }
                }
                serviceStore.setEnabledServiceIds(enabledServices);
                AutoActivationManager.setEnabledServices(enabledServices);
                setServicesReceived(VpnServicesStatus.VPN_SERVICES_SUCCESS, services);
            }

        }).execute();
    }

    @Override
    public String getStoredServerName() {
        if (checkInitialized() == false) {
            return null;
        }
        return AppPrefs.getServerName();
    }

    @Override
    public String getCurrentCluster() {
        if (!checkInitialized()) {
            return null;
        }
        String clusterName = null;
        // In automatic mode the first cluster in the list is taken as current. The result is null
        // when the list is null or empty.
        if (ServerListManager.isAutoCluster()) {
            List<InitResponse.Cluster> clusterList = ServerListManager.getClusters();
            if (clusterList != null && clusterList.size() > 0) {
                InitResponse.Cluster cluster = clusterList.get(0);
                clusterName = cluster.getName();
            }
        } else {
            clusterName = ServerListManager.getSelectedCluster().getName();
        }
        return clusterName;
    }

    @Override
    public void setCurrentCluster(String clusterName) {
        // null switches to automatic cluster selection. A name turns automatic selection off and
        // selects that cluster.
        if (clusterName == null) {
            NetworkUtils.setAutoSelection(VpnConfiguration.getApplicationContext(), true);
        } else {
            NetworkUtils.setAutoSelection(VpnConfiguration.getApplicationContext(), false);
            ServerListManager.setSelectedCluster(clusterName);
        }
    }

    @Override
    public void getUsageSessionsForLastNDays(int daysNumber) {
        if (checkInitialized() == false) {
            return;
        }

        // The null lists mark the request as pending. The stored session lists are kept until a
        // successful reply refills them.
        dispatchUsageSessions(VpnUsageStatus.VPN_USAGE_REQUESTING, null, null);

        // onFailure is not overridden, so transport failures go through
        // DefaultRequestListener.onFailure into the override below and end as USAGE_GET_ERROR.
        new GetUsageRequest(getApplicationContext(), daysNumber, GetUsageRequest.SPAN_FLAG_SESSIONS, new DefaultRequestListener<BaseResponse>() {
            @Override
            public void onRequestStatusFailure(BaseResponse.VpnMgrErrorType type, String message) {
                reportError(BaseResponse.VpnMgrErrorType.USAGE_GET_ERROR, message);
                dispatchUsageSessions(VpnUsageStatus.VPN_USAGE_ERROR, null, null);
            }

            @Override
            public void onSuccess(BaseResponse result) {
                if (processRequestByDefault(result)) {
                    return;
                }
                // The reply is cast to UsageResponse before its sessions are parsed.
                handleUsageResponse((UsageResponse) result);
            }
        }).execute();
    }

    @Override
    public List<AutoActivationService> getAutoActivationOptions() {
        // Returned as it comes from AutoActivationManager. Callers should allow for null, as
        // hasAutoActivationService does.
        return AutoActivationManager.getAutoActivationServices();
    }

    @Override
    public void setAutoActivationOptions(List<AutoActivationService> list) {
        // The list is saved before re-evaluation so IntelligentActivation sees the new modes. The
        // call counts as coming from the UI.
        AutoActivationManager.setAutoActivationServices(list);
        intelligentActivation.updateVpnState(true);

        // While any AUTO service exists, the service runs in the foreground with notification ID
        // 2. Otherwise it leaves the foreground and removes the notification.
        if (hasAutoActivationService()) {
            startForeground(2, new NotificationHelper(getBaseContext()).createNotification());
        } else {
            stopForeground(true);
        }
    }

    /**
     * Returns the required permissions that have not been granted yet.
     */
    @Override
    public List<String> getNonGrantedPermissions() {
        // Returns an empty list when every required permission is granted.
        List<String> result = new ArrayList<>();
        for (String mandatoryPermission : REQUIRED_PERMISSIONS) {
            int permission = PermissionChecker.checkSelfPermission(
                    getApplicationContext(),
                    mandatoryPermission);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                result.add(mandatoryPermission);
            }
        }

        return result;
    }

    /**
     * Named getDeviceID because Context (API 34+) has its own int getDeviceId().
     */
    @Override
    public String getDeviceID() {
        return AppPrefs.getDeviceId();
    }

    /**
     * Method that notify SDK about result of permissions request.
     */
    @Override
    public void notifyAboutPermissionsGrantResults(String[] permissions, int[] grantResults) {
        // grantResults is read at the same index as permissions, so both arrays must be the same
        // length. Only a granted coarse location triggers a state refresh; denials and other
        // permissions are ignored.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                int grantResult = grantResults[i];
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    updateVpnNetworkState();
                }
            }
        }
    }
    //endregion

    // Binder given to clients
    private final IBinder binder = new LocalBinder();

    /**
     * Class used for the client Binder.
     */
    public class LocalBinder extends Binder {
        public IPwfAPIService getService() {
            // Return this instance so clients can call public methods
            return PwfAPIService.this;
        }
    }

    @Override
    public void onError(String errorMessage) {
        // Sends an integrator error message to the server. Transport failures also end in the
        // onRequestStatusFailure override through DefaultRequestListener.onFailure, so every
        // outcome is only logged and no callback is notified.
        new LogVpnErrorRequest(errorMessage, new DefaultRequestListener<BaseResponse>() {
            @Override
            public void onRequestStatusFailure(BaseResponse.VpnMgrErrorType type, String message) {
                Timber.i(" " + message);
            }

            @Override
            public void onSuccess(BaseResponse result) {
                Timber.i(" " + result);
            }
        }).execute();
    }

    @Override
    public Intent prepareVPNService() throws SecurityException {
        // Returns null when consent is already held or when the reflective call returns true.
        // Otherwise, including when reflection throws, it returns the intent for
        // GrantPermissionsActivity, which the client is expected to start.
        Intent intent = VpnService.prepare(this);

        if (intent == null)
            return null;

        // reflection code
        try {
            Method method = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
            IBinder binder = (IBinder) method.invoke(null, "connectivity");

            Class clazz = Class.forName("android.net.IConnectivityManager$Stub");
            method = clazz.getMethod("asInterface", IBinder.class);
            Object CM_service = method.invoke(null, binder);

            Method prepare = CM_service.getClass().getMethod("prepareVpn", String.class, String.class);
            Object result = prepare.invoke(CM_service, null, getPackageName());

            if ((Boolean) result) {
                return null;
            }
        } catch (Exception e) {
            Timber.e("Exception in reflection code: " + e + "; Cause: " + e.getCause());
        }

        return new Intent(getBaseContext(), GrantPermissionsActivity.class);
    }

    @Override
    public void stateChanged() {
        // VpnState listener hook: every VpnState change recomputes the public network state.
        updateVpnNetworkState();
    }

    /**
     * Returns false only when fine location is not granted. It returns true otherwise, even when
     * no provider has a fix.
     */
    public boolean refreshLastKnownLocation() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        LocationManager locationManager =
                (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location networkLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        Location passiveLoc = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        // The preference order is GPS, then network, then passive. Only a non-null pick is saved.
        Location bestLocation = gpsLocation;
        if (bestLocation == null) {
            if (networkLoc != null) {
                bestLocation = networkLoc;
            } else {
                bestLocation = passiveLoc;
            }
        }

        if (bestLocation != null) {
            AppPrefs.saveLocation(bestLocation);
        }
        return true;
    }

}
