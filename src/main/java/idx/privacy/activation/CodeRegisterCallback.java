package idx.privacy.activation;

import android.widget.Toast;

import idx.privacy.PSApplication;
import idx.privacy.R;
import idx.privacy.retrofit.ApiClient;
import idx.privacy.utilities.AppUtils;

/**
 * Registers the code only after device registration yields an id, since the code is bound to that
 * device.
 */
class CodeRegisterCallback implements PSApplication.AccountFetchCallback {

    final CodeSendListener sendListener;
    final String code;

    CodeRegisterCallback(CodeSendListener codeSendListener, String code) {
        this.sendListener = codeSendListener;
        this.code = code;
    }

    @Override
    public void onAndroidIdReceived(String deviceId) {
        ApiClient apiClient = new ApiClient(sendListener.context);
        apiClient.registerCode(code, deviceId);
    }

    @Override
    public void onFailure() {
        // Only the device registration failure is reported here, on the UI thread: a fresh id
        // fetch reports back on a background thread.
        AppUtils.postToUi(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(sendListener.context, R.string.unable_to_register_code, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
