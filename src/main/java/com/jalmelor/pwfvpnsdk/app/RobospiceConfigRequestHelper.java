/*
 * Drives config requests through the reconnect strategy and hands their outcome to the VPN
 * integrator; both are read from VpnConfiguration on every call. startConfigRequest starts a
 * request, and the result comes back through successConfigRequest or failConfigRequest, which
 * forward the host data or the failure to the integrator. The last error code, message and
 * response object are kept in fields so callers can read them after a failure.
 */
package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;

import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionResponse;
import com.jalmelor.pwfvpnsdk.services.retrofit.RetrofitClientConnection;

import timber.log.Timber;

public class RobospiceConfigRequestHelper implements ConfigRequestHelper<SetupConnectionResponse> {

    private static final String TAG = "RobospiceConfigRequestHelper";
    /**
     * Starts as NO_ERROR and changes only through setConfigError, which failConfigRequest calls.
     */
    private BaseResponse.VpnMgrErrorType mConfigError = BaseResponse.VpnMgrErrorType.NO_ERROR;
    private String mErrorAdditionalInfo;
    private Object mConfigErrorResponse;

    public RobospiceConfigRequestHelper() {

    }

    private VPNReconnectStrategy getVpnReconnectStrategy() {
        return VpnConfiguration.getVpnReconnectStrategy();
    }

    @Override
    public void attachContext(Context context) {

    }

    @Override
    public void detachContext() {
    }


    @Override
    public void failConfigRequest(final Object errorObject) {
        // Callers must pass a BaseResponse, or this throws ClassCastException; its getCode must
        // return a VpnMgrErrorType, because setConfigError casts it.
        BaseResponse errorResponse = (BaseResponse) errorObject;
        Timber.d("Fail config request with error message: " +errorResponse.getMessage());
        // Retry counters are reset before the error is stored and the integrator is told, so a
        // later start begins from a fresh count.
        getVpnReconnectStrategy().resetRetryValues();
        setConfigError(errorResponse.getCode());
        setErrorAdditionalInfo(errorResponse.getMessage());
        setConfigErrorResponse(errorResponse);
        VpnConfiguration.getVpnIntegrator().failConfigRequest();
    }

    @Override
    public Object getConfigError() {
        return mConfigError;
    }

    @Override
    public Object getConfigErrorResponse() {
        return mConfigErrorResponse;
    }

    @Override
    public String getErrorAdditionalInfo() {
        return mErrorAdditionalInfo;
    }

    @Override
    public void retryConfigRequest() {
        // prepareServerForConnection picks a server. If that leaves no current server name, the
        // integrator is not told to retry; StrongSwanVpnIntegrator would otherwise set the service
        // state to REQUEST_CONFIG.
        getVpnReconnectStrategy().prepareServerForConnection();
        if (getVpnReconnectStrategy().getCurrentServerName() != null) {
            VpnConfiguration.getVpnIntegrator().onRetryConfigRequest();
        }
    }


    @Override
    public void setConfigError(Object error) {
        mConfigError = (BaseResponse.VpnMgrErrorType) error;
    }

    @Override
    public void setConfigErrorResponse(Object errorObject) {
        mConfigErrorResponse = errorObject;
    }

    @Override
    public void setErrorAdditionalInfo(String error) {
        mErrorAdditionalInfo = error;
    }

    @Override
    public void startConfigRequest() {
        // Order matters: the cluster list is refreshed, a server is chosen from it, and only then
        // is the first request sent, with no request object.
        getVpnReconnectStrategy().reFetchClusterList();
        getVpnReconnectStrategy().prepareServerForConnection();
        getVpnReconnectStrategy().executeFirstRequest(null);
    }

    @Override
    public void stopConfigRequest() {
        RetrofitClientConnection.cancelAllRequests();
        getVpnReconnectStrategy().resetRetryValues();
    }

    @Override
    public void successConfigRequest( final SetupConnectionResponse response) {

            String hostname = response.getSetupConnectionRawResponse().getGlossary().getHostname();
            String username = response.getSetupConnectionRawResponse().getGlossary().getUsername();
            String password = response.getSetupConnectionRawResponse().getGlossary().getPassword();
            // A missing flag counts as encrypted: null gives true, 0 gives false, and 1 or any
            // other value gives true.
            boolean encrypted = response.getSetupConnectionRawResponse().getEncrypted()==null ||
                                response.getSetupConnectionRawResponse().getEncrypted()!=0;
            // Uses the six-argument integrator call, so the glossary's port and profile also reach
            // the built VPN profile.
            VpnConfiguration.getVpnIntegrator().successConfigRequest(hostname, username, password, encrypted,
                    response.getSetupConnectionRawResponse().getGlossary().getPort(),
                    response.getSetupConnectionRawResponse().getGlossary().getProfile());
    }


}
