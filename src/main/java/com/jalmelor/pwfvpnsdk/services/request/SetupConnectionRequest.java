/*
 * Prepares a VPN connection on a worker thread in three stages. First it asks the init endpoint
 * for a fresh cluster list; if one arrives, the list is stored and the reconnect strategy prepares
 * a server. Next the subclass picks a host name, and the cached or freshly fetched profile is
 * checked against this device. Last, setupConnection is called with that host and the subclass's
 * extra services. Business failures come back as a SuccessResult holding a fail-status
 * SetupConnectionResponse, so the listener's status check routes them. Transport and HTTP failures
 * become a Failure. makeCopy is used to rerun the request.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import app.settings.AppPrefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jalmelor.pwfvpnsdk.app.VPNReconnectStrategy;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.util.ProfileCache;
import com.jalmelor.pwfvpnsdk.util.NetworkUtils;
import com.jalmelor.pwfvpnsdk.services.ErrorCodes;
import com.jalmelor.pwfvpnsdk.services.ProfileRequestHelper;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.ProfileResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionRawResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionResponse;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;

import java.io.IOException;
import java.util.Map;

import timber.log.Timber;

import retrofit2.Call;
import retrofit2.Response;

public abstract class SetupConnectionRequest extends AsyncRequest<SetupConnectionResponse> {
    public static final String TAG = SetupConnectionRequest.class.getSimpleName();
    /**
     * Set by obtainServerHostName and sent as the setup host, so it is read only after that call.
     */
    protected String hostName;
    /**
     * Set by a subclass when obtainServerHostName returns false; it becomes the message of the
     * fail response.
     */
    protected String errorMessage;

    /**
     * Returns null when the profile is usable, after caching it and storing the device name;
     * otherwise returns the fail response to hand back. The cached profile is reused only when its
     * status is exactly "success"; otherwise a fresh one is fetched. A null body is turned into an
     * IOException so the task ends as a Failure.
     */
    private SetupConnectionResponse doFirstProfileValidation() throws IOException {
        ProfileResponse profile = ProfileCache.getProfile();
        if (!"success".equals(profile.getStatus())) {
            profile = requestProfile();
            if (profile == null) {
                throw new IOException();
            }
        }

        ProfileValidationResult validationResult = validateProfile(profile);

        if (!validationResult.result) {
            return validationResult.failedProfileValidationResponse;
        }

        ProfileCache.setProfile(profile);
        // deviceInfo is non-null here, because validateProfile sets result to true only on the
        // path that found this device.
        AppPrefs.setDeviceName(validationResult.deviceInfo.getDeviceName());

        return null;
    }

    private ProfileResponse requestProfile() throws IOException {
        return ApiUtils.getServiceConnection()
                .profile(AppPrefs.getEmail(),
                        AppPrefs.getEncryptedPassword(),
                        AppPrefs.getDeviceId(),
                        AppPrefs.getApplicationId())
                .execute().body();
    }

    public SetupConnectionRequest(RetrofitRequestListener<SetupConnectionResponse> requestListener) {
        super(requestListener);
    }

    public SetupConnectionRequest() {

    }

    protected abstract boolean obtainServerHostName() throws Exception;

    public abstract Map<String, String> setupServices();

    public abstract SetupConnectionRequest makeCopy();

    /**
     * Carries ERROR_CODE_FAIL_TO_CONNECT, which both listeners treat as final, so a failed host
     * lookup is not retried.
     */
    public SetupConnectionResponse createFailResponse(String message) {
        SetupConnectionResponse response = new SetupConnectionResponse();
        response.setStatus("fail");
        response.setMessage(message);
        response.setCode(ErrorCodes.ERROR_CODE_FAIL_TO_CONNECT);

        return response;
    }

    /**
     * result starts false and becomes true only when the account exists and lists this device; the
     * later checks can only turn it back to false. An account that isExistingAccount rejects
     * therefore fails with a response that has no status or code set. The checks run in this
     * order: device lookup, profile status, device limit.
     */
    private ProfileValidationResult validateProfile(ProfileResponse profile) {
        ProfileValidationResult result = new ProfileValidationResult();
        result.failedProfileValidationResponse = new SetupConnectionResponse();
        if (ProfileRequestHelper.isExistingAccount(profile)) {
            ProfileResponse.Device deviceInfo = ProfileRequestHelper.getDescriptionForThisDevice(profile);
            if (deviceInfo == null) {
                // A missing device ends validation before the profile status is looked at.
                createDeviceNotRegisteredFailResponse(result.failedProfileValidationResponse);
                result.result = false;
                return result;
            } else {
                result.result = true;
                result.deviceInfo = deviceInfo;
            }
        }

        // The fail response takes the profile's own message, code and dialog.
        if (!profile.getStatus().equals("success")) {
            result.failedProfileValidationResponse.setStatus("fail");
            result.failedProfileValidationResponse.setMessage(profile.getStatusmsg());
            result.failedProfileValidationResponse.setCode(profile.getCode());
            result.failedProfileValidationResponse.setDialog(profile.getDialog());
            result.failedProfileValidationResponse.setRequestErrorType(1);
            result.result = false;
            return result;
        }

        // Checked last, so it applies only to profiles that passed the checks above. This fail
        // response carries code 9905 and no message.
        if (ProfileRequestHelper.isDeviceLimitExceeded(true)) {
            result.failedProfileValidationResponse.setStatus("fail");
            result.failedProfileValidationResponse.setCode("9905");
            result.failedProfileValidationResponse.setRequestErrorType(1);
            result.result = false;
        }

        return result;
    }

    private void createDeviceNotRegisteredFailResponse(SetupConnectionResponse response) {
        response.setStatus("fail");
        response.setCode("9908");
        response.setRequestErrorType(1);
    }


    @Override
    protected Result<?> doInBackground(Void... params) {

        try {
            Timber.d("SetupConnectionRequest");
            Timber.d("Cached list of clusters is out of date. Request again.");
            // Every run starts with init, sending the stored server list version and client ip.
            Call<InitResponse> call = ApiUtils.getServiceConnection().init(AppPrefs.getApplicationId(), 1, AppPrefs.getNewServerListVersion(), AppPrefs.getClientIp());
            Timber.d(call.request().toString());
            Response<InitResponse> initResponse = call.execute();
            Timber.d(initResponse.toString());
            if (initResponse.body() != null)
                Timber.d(initResponse.body().toString());
            // This is an OR, so a 2xx reply with a null body also carries on with the old list.
            if (initResponse.body() != null || initResponse.isSuccessful()) {
                // Only a non-empty cluster list changes stored state. The list version is updated
                // unless it is zero, and the client ip unless it is blank. The response is then
                // saved, and the strategy resets, refetches and prepares a server in that order.
                if (initResponse.body() != null && initResponse.body().getResult() != null
                        && initResponse.body().getResult().getClusters() != null
                        && !initResponse.body().getResult().getClusters().isEmpty()) {
                    Timber.d("Cluster list has been successfully fetched. Prepare server again.");
                    InitResponse.Result result = initResponse.body().getResult();
                    if (result.getNewServerListVersion() != 0) {
                        AppPrefs.setNewServerListVersion(result.getNewServerListVersion());
                    }
                    if (result.getLocation() != null && !TextUtils.isEmpty(result.getLocation().getIp())) {
                        AppPrefs.setClientIp(result.getLocation().getIp());
                    }
                    NetworkUtils.saveInitResponse(getApplicationContext(), initResponse.body());
                    VPNReconnectStrategy vpnReconnectStrategy = VpnConfiguration.getVpnReconnectStrategy();
                    vpnReconnectStrategy.resetRetryValues();
                    vpnReconnectStrategy.reFetchClusterList();
                    vpnReconnectStrategy.prepareServerForConnection();
                    Timber.d("Server has been prepared again.");
                } else {
                    Timber.d("Can't fetch cluster list. Use old.");
                }
            } else {
                // Only a non-2xx reply with no body stops the whole setup.
                return new Failure(new Exception());
            }

            // Runs after init, so any cluster list just saved is already stored when the subclass
            // picks a host.
            if (!obtainServerHostName()) {
                return new SuccessResult<>(createFailResponse(errorMessage));
            }

            // A null return means the profile passed and has been cached.
            SetupConnectionResponse profileValidationResponse = doFirstProfileValidation();
            if (profileValidationResponse != null) {
                return new SuccessResult<>(profileValidationResponse);
            }

            SetupConnectionResponse setupResponse;
            Map<String, String> extraServices = setupServices();

            // Sends the credentials, the chosen host, the list version and client ip as possibly
            // updated by init, and the extra services map.
            Call<SetupConnectionRawResponse> setupConnectionResponseCall = ApiUtils.getServiceConnection().setupConnection(
                    AppPrefs.getApplicationId(),
                    AppPrefs.getEmail(),
                    AppPrefs.getEncryptedPassword(),
                    AppPrefs.getDeviceId(),
                    1, hostName,
                    AppPrefs.getNewServerListVersion(),
                    AppPrefs.getClientIp(),
                    extraServices);
            Timber.d(setupConnectionResponseCall.request().toString());
            Response<SetupConnectionRawResponse> response = setupConnectionResponseCall.execute();

            Timber.d(response.toString());
            if (response.body() != null)
                Timber.d(response.body().toString());
            // The raw reply is saved, and its client ip and list version are stored (a blank ip or
            // a zero version is skipped), before its status is checked. A failed setup therefore
            // still updates them.
            if (response.body() != null && response.isSuccessful()) {
                SetupConnectionRawResponse rawResponse = response.body();
                NetworkUtils.saveSetupConnectionResponse(getApplicationContext(), rawResponse);
                if (!TextUtils.isEmpty(rawResponse.getClientIP())) {
                    AppPrefs.setClientIp(rawResponse.getClientIP());
                }
                if (rawResponse.getNewServerListVersion() != 0) {
                    AppPrefs.setNewServerListVersion(rawResponse.getNewServerListVersion());
                }
                setupResponse = new SetupConnectionResponse();
                // On a non-success setup the profile is fetched again and checked, and a profile
                // problem is returned in place of the setup's own error. If the profile is fine,
                // the setup's message, code, status and dialog are returned, tagged
                // CONFIG_REQUEST_ERROR.
                if (!"success".equals(rawResponse.getStatus())) {
                    ProfileResponse profile = requestProfile();
                    if (profile == null) {
                        throw new IOException();
                    }

                    ProfileValidationResult validationResult = validateProfile(profile);

                    if (!validationResult.result) {
                        return new SuccessResult<>(validationResult.failedProfileValidationResponse);
                    }

                    ProfileCache.setProfile(profile);
                    AppPrefs.setDeviceName(validationResult.deviceInfo.getDeviceName());

                    setupResponse.setMessage(rawResponse.getMessage());
                    setupResponse.setStatusmsg(rawResponse.getStatusmsg());
                    setupResponse.setCode(rawResponse.getCode());
                    setupResponse.setStatus(rawResponse.getStatus());
                    setupResponse.setDialog(rawResponse.getDialog());
                    setupResponse.setRequestErrorType(SetupConnectionResponse.CONFIG_REQUEST_ERROR);
                    return new SuccessResult<>(setupResponse);
                }

                // On success the client ip is also stored under client_local_ip in the default
                // shared preferences. apply writes it asynchronously.
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(
                        getApplicationContext()).edit();
                edit.putString("client_local_ip", rawResponse.getClientIP());
                edit.apply();
                setupResponse.setStatus("success");
                setupResponse.setSetupConnectionRawResponse(rawResponse);
                return new SuccessResult<>(setupResponse);
            } else {

                return new Failure(new Exception());
            }
        } catch (IOException e) {
            e.printStackTrace();

            return new Failure(e);
        } catch (Exception e) {
            e.printStackTrace();
            return new Failure(e);
        }

    }

    /**
     * Outcome of validateProfile. When result is true, deviceInfo is set; when it is false,
     * failedProfileValidationResponse is the reply to return.
     */
    private class ProfileValidationResult {
        public boolean result;
        public SetupConnectionResponse failedProfileValidationResponse;
        public ProfileResponse.Device deviceInfo;
    }

    /**
     * Context used to save responses and preferences, taken from VpnConfiguration rather than from
     * any caller.
     */
    public Context getApplicationContext() {
        return VpnConfiguration.getApplicationContext();
    }

}
