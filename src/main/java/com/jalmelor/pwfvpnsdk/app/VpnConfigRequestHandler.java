/*
 * Bridges configuration requests between the reconnect strategy and the VPN integrator held by
 * VpnConfiguration. startConfigRequest picks a server and sends the first setup request. A
 * successful response is unpacked into credentials and connection settings for the integrator. A
 * failure records the error details and resets the strategy's retry state before the integrator is
 * told. retryConfigRequest picks the next server and asks for a retry only while one is available.
 */
package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;

import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionResponse;
import com.jalmelor.pwfvpnsdk.services.request.SetupUserAccountRequest;
import com.jalmelor.pwfvpnsdk.services.retrofit.RetrofitClientConnection;

import timber.log.Timber;

public class VpnConfigRequestHandler implements ConfigRequestHelper<SetupConnectionResponse> {
    private Object configErrorResponse;
    private Object configError;
    private String errorAdditionalInfo;

    /**
     * Looked up on every call, so a strategy replaced in VpnConfiguration takes effect
     * immediately.
     */
    private VPNReconnectStrategy getReconnectStrategy() {
        return VpnConfiguration.getVpnReconnectStrategy();
    }


    @Override
    public void successConfigRequest(SetupConnectionResponse response) {
        final String hostName = response.getSetupConnectionRawResponse().getGlossary().getHostname();
        final String userName = response.getSetupConnectionRawResponse().getGlossary().getUsername();
        final String password = response.getSetupConnectionRawResponse().getGlossary().getPassword();

        // TLS stays on unless the response explicitly sends 0: null gives true, 1 gives true, 0
        // gives false.
        boolean tls =
                (
                        response.getSetupConnectionRawResponse().getEncrypted() == null
                                || response.getSetupConnectionRawResponse().getEncrypted() != 0);

        VpnConfiguration.getVpnIntegrator().successConfigRequest(hostName, userName, password, tls, response.getSetupConnectionRawResponse().getGlossary().getPort(), response.getSetupConnectionRawResponse().getGlossary().getProfile());
    }

    @Override
    public void failConfigRequest(Object errorData) {
        // errorData must be a BaseResponse; the cast throws otherwise.
        final BaseResponse setupResponse = (BaseResponse) errorData;
        Timber.i("Fail config request with error message: " + setupResponse.getMessage());

        // Retry state is reset first, so the next start selects servers from the beginning.
        getReconnectStrategy().resetRetryValues();

        setErrorAdditionalInfo(setupResponse.getMessage());
        setConfigErrorResponse(setupResponse);
        // PwfAPIService reports the config error as a BaseResponse.VpnMgrErrorType; a server code
        // maps to it as it does for the sign-in.
        if (setupResponse.getSdkErrorCode() == null) {
            SetupUserAccountRequest.setSdkErrorCodeForResponse(setupResponse, setupResponse);
        }
        setConfigError(setupResponse.getSdkErrorCode());

        // The integrator is notified last, after the error, response and message are stored, so it
        // can read them through the getters.
        VpnConfiguration.getVpnIntegrator().failConfigRequest();
    }

    @Override
    public Object getConfigError() {
        return configError;
    }

    @Override
    public void setConfigError(Object configError) {
        this.configError = configError;
    }

    @Override
    public Object getConfigErrorResponse() {
        return configErrorResponse;
    }

    @Override
    public String getErrorAdditionalInfo() {
        return errorAdditionalInfo;
    }

    /**
     * getCurrentServerName is null once selection is exhausted; then the integrator is not asked
     * to retry and the attempt ends here.
     */
    @Override
    public void retryConfigRequest() {
        getReconnectStrategy().prepareServerForConnection();

        if (getReconnectStrategy().getCurrentServerName() != null) {
            VpnConfiguration.getVpnIntegrator().onRetryConfigRequest();
        }
    }

    @Override
    public void setConfigErrorResponse(Object configErrorResponse) {
        this.configErrorResponse = configErrorResponse;
    }

    @Override
    public void setErrorAdditionalInfo(String errorAdditionalInfo) {
        this.errorAdditionalInfo = errorAdditionalInfo;
    }

    /**
     * The order matters: a server must be prepared before executeFirstRequest builds the setup
     * request for it.
     */
    @Override
    public void startConfigRequest() {
        getReconnectStrategy().reFetchClusterList();
        getReconnectStrategy().prepareServerForConnection();
        getReconnectStrategy().executeFirstRequest(null);
    }

    /**
     * In-flight calls are cancelled before the retry state is cleared, so a late response cannot
     * act on the reset state.
     */
    @Override
    public void stopConfigRequest() {
        RetrofitClientConnection.cancelAllRequests();
        getReconnectStrategy().resetRetryValues();
    }

    @Override
    public void attachContext(Context context) {

    }

    @Override
    public void detachContext() {

    }
}
