/*
 * Signs a user in and prepares the device by running a fixed chain of blocking calls on the
 * background thread. The chain is an optional password encryption, a profile lookup, then either
 * device registration or serial retrieval, and finally an init call that refreshes the server
 * list. A server-side "fail" status at any step becomes a SuccessResult carrying a
 * SetupUserAccountResponse that describes the refusal, while HTTP failures and IOExceptions become
 * a Failure. Email, encrypted password, device name, client IP and server-list version are written
 * to AppPrefs along the way, and later calls read them back from there.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import app.settings.AppPrefs;

import android.content.Context;
import android.text.TextUtils;

import com.jalmelor.pwfvpnsdk.R;
import com.jalmelor.pwfvpnsdk.ServerListManager;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.ErrorCodes;
import com.jalmelor.pwfvpnsdk.services.ProfileRequestHelper;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.EncryptPasswordResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.ProfileResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SerialResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupUserAccountResponse;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;
import com.jalmelor.pwfvpnsdk.util.NetworkUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import timber.log.Timber;

import retrofit2.Call;
import retrofit2.Response;

public class SetupUserAccountRequest extends AsyncRequest<SetupUserAccountResponse> {

    private final String email;
    private final String password;// plain or already encrypted, see encrypted
    /**
     * When true, password is sent as it is; when false, the encryptPassword call first exchanges
     * it for an encrypted form.
     */
    private final boolean encrypted;
    /**
     * Held weakly so a pending request does not keep the Context alive; it is needed only to
     * format the device-limit message.
     */
    private final WeakReference<Context> context;

    public SetupUserAccountRequest(Context context, String email, String password, boolean encrypted, RetrofitRequestListener<SetupUserAccountResponse> listener) {
        super(listener);
        this.context=new WeakReference<Context>(context);
        this.email = email;
        this.password = password;
        this.encrypted = encrypted;
    }

    /**
     * Copies only code, message and status; each caller sets the SDK error code of the target
     * separately.
     */
    private void cloneResponse(BaseResponse from, BaseResponse to) {
        to.setCode(from.getCode());
        to.setMessage(from.getMessage());
        to.setStatus(from.getStatus());
    }

    /**
     * An unlocatable account or failed authentication both map to wrong credentials, an incorrect
     * password to wrong password, and an expired account to expired. Any other code, including
     * null, maps to the generic command error.
     */
    public static void setSdkErrorCodeForResponse(BaseResponse from, BaseResponse to) {
        if (ErrorCodes.ERROR_CODE_ACCOUNT_CAN_NOT_BE_LOCATED.equals(from.getCode())) {
            to.setSdkErrorCode(BaseResponse.VpnMgrErrorType.AUTH_ERROR_WRONG_CREDENTIALS);
        } else if (ErrorCodes.ERROR_CODE_AUTH_FAILED.equals(from.getCode())) {
            to.setSdkErrorCode(BaseResponse.VpnMgrErrorType.AUTH_ERROR_WRONG_CREDENTIALS);
        } else if (ErrorCodes.ERROR_CODE_INCORRECT_PASSWORD.equals(from.getCode())) {
            to.setSdkErrorCode(BaseResponse.VpnMgrErrorType.AUTH_ERROR_WRONG_PASSWORD);
        } else if (ErrorCodes.ERROR_CODE_ACCOUNT_EXPIRED.equals(from.getCode())) {
            to.setSdkErrorCode(BaseResponse.VpnMgrErrorType.ACCOUNT_ERROR_ACCOUNT_EXPIRED);
        } else {
            to.setSdkErrorCode(BaseResponse.VpnMgrErrorType.NETWORK_COMMAND_RESULT_ERROR);
        }
    }

    // builds a generic failure response with code 9901
    public SetupUserAccountResponse createFailResponse(String message) {
        SetupUserAccountResponse setupUserAccountResponse = new SetupUserAccountResponse();
        setupUserAccountResponse.setStatus("fail");
        setupUserAccountResponse.setMessage(message);
        setupUserAccountResponse.setCode("9901");
        setupUserAccountResponse.setSdkErrorCode(BaseResponse.VpnMgrErrorType.NETWORK_COMMAND_RESULT_ERROR);
        return setupUserAccountResponse;
    }

    @Override
    protected Result<?> doInBackground(Void... voids) {
        try {
            String encryptedPasswd = null;
            Timber.d("Encrypt Password");
            if (!encrypted) {
                Call<EncryptPasswordResponse> call = ApiUtils.getService().encryptPassword(AppPrefs.getStoredAppId(), email, password);
                Timber.d(call.request().toString());
                Response<EncryptPasswordResponse> response = call.execute();
                Timber.d(response.toString());
                if (response.isSuccessful()) {
                    // An encryption refusal keeps the generic command error, because
                    // setSdkErrorCodeForResponse is not applied here.
                    if(response.body()!=null && "fail".equals(response.body().getStatus())){
                        //create fail
                        BaseResponse fake=new SetupUserAccountResponse();
                        fake.setSdkErrorCode(BaseResponse.VpnMgrErrorType.NETWORK_COMMAND_RESULT_ERROR);
                        cloneResponse(response.body(), fake);
                        return new SuccessResult<>(fake);
                    }
                    encryptedPasswd = response.body().getEncryptedPassword();
                } else {
                    // A non-2xx encryption reply ends the chain as a Failure with an empty
                    // message.
                    return new Failure(new Exception(""));
                }
            } else {
                // An already encrypted password skips the encryption call and is used directly in
                // every later request.
                encryptedPasswd = password;
            }
            Call<ProfileResponse> call = ApiUtils.getService().profile(email, encryptedPasswd, AppPrefs.getDeviceId(), AppPrefs.getStoredAppId());
            Timber.d(call.request().toString());
            Response<ProfileResponse> response = call.execute();
            Timber.d(response.toString());
            if (response.body() != null) {
                Timber.d(response.body().toString());
            }
            if (response.isSuccessful()) {
                // A profile refusal is mapped by its code; for example, an incorrect-password code
                // becomes AUTH_ERROR_WRONG_PASSWORD.
                if(response.body()!=null && "fail".equals(response.body().getStatus())){
                    BaseResponse fake=new SetupUserAccountResponse();
                    cloneResponse(response.body(), fake);
                    setSdkErrorCodeForResponse(response.body(), fake);//create status/code to fake success response
                    return new SuccessResult<>(fake);
                }
                // Stored only once the server knows the account, so a refused sign-in leaves no
                // credentials behind.
                Timber.d("Encrypt Password: <hidden>");
                //store for future use
                AppPrefs.setEncryptedPassword(encryptedPasswd);
                Timber.d("Email: " + email);
                //store for future use
                AppPrefs.setEmail(email);
                ProfileResponse profileResponse = response.body();
                //check if device is new
                Timber.d("Check {Is device new} ");

                List<ProfileResponse.Device> deviceList = profileResponse.getDevlist();
                // The device counts as known only if a devId in the profile list equals the stored
                // device id, and an empty list means the device is new. The loop stops at the
                // first match, and only a match stores a device name.
                boolean isNewDevice = true;
                if (deviceList.size() > 0) {
                    String deviceId = AppPrefs.getDeviceId();
                    for (ProfileResponse.Device d : deviceList) {
                        if (d.getDevId().equals(deviceId)) {
                            Timber.d("Device is not new");
                            isNewDevice = false;
                            String devName = d.getDeviceName();
                            //store for future use
                            AppPrefs.setDeviceName(devName);
                            Timber.d("DeviceId: " + deviceId);
                            Timber.d("DeviceName: " + devName);
                            break;
                        }
                    }
                }
                Context c = context.get();
                // The helper is told whether the device is already known. The Context is checked
                // after the helper, so if the Context has been collected, the limit response is
                // skipped and the chain continues. The message is formatted with the email.
                if (ProfileRequestHelper.isDeviceLimitExceeded(!isNewDevice) && c != null) {
                    BaseResponse fake=new SetupUserAccountResponse();
                    fake.setStatus("fail");
                    String message= c.getApplicationContext().getString(R.string.home_device_limit_reached_error_text,email);
                    fake.setMessage(message);
                    fake.setSdkErrorCode(BaseResponse.VpnMgrErrorType.ACCOUNT_ERROR_DEVICE_LIMIT_REACHED);
                    Timber.d("Limit device: "+ message);
                    return new SuccessResult<>(fake);
                }
                // New devices are registered and known devices fetch their serial. Both calls send
                // the stored app id, the email, the encrypted password and the device id.
                if (isNewDevice) {
                    // register the new device
                    Call<BaseResponse> callRegister = ApiUtils.getService().register(AppPrefs.getStoredAppId(), email, encryptedPasswd, AppPrefs.getDeviceId(), AppPrefs.getDeviceModel());
                    Timber.d(callRegister.request().toString());
                    Response<BaseResponse> responseRegister = callRegister.execute();
                    Timber.d(responseRegister.toString());
                    if (responseRegister.isSuccessful()) {
                        if(responseRegister.body()!=null && "fail".equals(responseRegister.body().getStatus())){
                            BaseResponse fake=new SetupUserAccountResponse();
                            cloneResponse(responseRegister.body(), fake);
                            // This follows the same mapping as setSdkErrorCodeForResponse, except
                            // that an expired-account code here falls through to the generic
                            // command error.
                            if (ErrorCodes.ERROR_CODE_ACCOUNT_CAN_NOT_BE_LOCATED.equals(responseRegister.body().getCode())) {
                                fake.setSdkErrorCode(BaseResponse.VpnMgrErrorType.AUTH_ERROR_WRONG_CREDENTIALS);
                            } else if (ErrorCodes.ERROR_CODE_AUTH_FAILED.equals(responseRegister.body().getCode())) {
                                fake.setSdkErrorCode(BaseResponse.VpnMgrErrorType.AUTH_ERROR_WRONG_CREDENTIALS);
                            } else if (ErrorCodes.ERROR_CODE_INCORRECT_PASSWORD.equals(responseRegister.body().getCode())) {
                                fake.setSdkErrorCode(BaseResponse.VpnMgrErrorType.AUTH_ERROR_WRONG_PASSWORD);
                            } else {
                                fake.setSdkErrorCode(BaseResponse.VpnMgrErrorType.NETWORK_COMMAND_RESULT_ERROR);
                            }
                            return new SuccessResult<>(fake);
                        }
                    } else {
                        // A registration reply outside the 2xx range is a Failure with no message;
                        // a successful, non-refused registration goes on to init.
                        return new Failure(new Exception());
                    }
                } else {
                    // request the serial for a known device
                    Call<SerialResponse> callSerial = ApiUtils.getService().getSerial(AppPrefs.getStoredAppId(), email, encryptedPasswd, AppPrefs.getDeviceId());
                    Timber.d(callSerial.request().toString());
                    Response<SerialResponse> responseSerial = callSerial.execute();
                    Timber.d(responseSerial.toString());
                    // The body of a successful serial reply is only checked for a refusal and is
                    // not read further; the flow moves on to init.
                    if (responseSerial.isSuccessful()) {
                        if(responseSerial.body()!=null && "fail".equals(responseSerial.body().getStatus())){
                            BaseResponse fake=new SetupUserAccountResponse();
                            cloneResponse(responseSerial.body(), fake);
                            setSdkErrorCodeForResponse(responseSerial.body(), fake);//create status/code to fake success response
                            return new SuccessResult<>(fake);
                        }
                    } else {
                        return new Failure(new Exception());
                    }
                }
            } else {
                return new Failure(new Exception());
            }
            //init step
            Call<InitResponse> callInit = ApiUtils.getService().init(AppPrefs.getApplicationId(), 1, AppPrefs.getNewServerListVersion(), AppPrefs.getClientIp());
            Timber.d(callInit.request().toString());
            Response<InitResponse> responseInit = callInit.execute();
            Timber.d(responseInit.toString());
            if (responseInit.body() != null) {
                Timber.d(responseInit.body().toString());
            }
            if (responseInit.isSuccessful()) {
                InitResponse initResponse = responseInit.body();
                if (initResponse != null) {
                    // Preferences and the server list change only when the reply contains at least
                    // one cluster. Without clusters, the sign-in still succeeds and leaves them
                    // untouched.
                    if (initResponse.getResult() != null &&
                            initResponse.getResult().getClusters() != null &&
                            !initResponse.getResult().getClusters().isEmpty()) {
                        InitResponse.Location loc = initResponse.getResult().getLocation();
                        // The client IP is replaced only by a non-empty location IP, so a missing
                        // location keeps the previous value.
                        if (loc != null && !TextUtils.isEmpty(loc.getIp())) {
                            AppPrefs.setClientIp(initResponse.getResult().getLocation().getIp());
                        }
                        //store newServerListVersion for future use
                        if (initResponse.getResult().getNewServerListVersion() != 0) {
                            AppPrefs.setNewServerListVersion(initResponse.getResult().getNewServerListVersion());
                        }

                        //notify for init response result
                        NetworkUtils.saveInitResponse(VpnConfiguration.getApplicationContext(), initResponse);
                        //update server list
                        ServerListManager.updateClusters(initResponse.getResult().getClusters());
                    }
                    //and setup user account finished
                    SetupUserAccountResponse success=new SetupUserAccountResponse();
                    success.setEncryptedPassword(encryptedPasswd);
                    success.setStatus("success");
                    return new SuccessResult<>(success);
                }
            } else {
                // A non-2xx init reply is a Failure even though the account step already stored
                // its preferences.
                return new Failure(new Exception());
            }
        } catch (IOException e) {
            // Any I/O error from a blocking execute ends the chain as a Failure carrying that
            // exception.
            e.printStackTrace();
            return new Failure(e);
        }
        // Reached only when init succeeds at the HTTP level but returns no body.
        return new Failure(new Exception("Error"));
    }
}
