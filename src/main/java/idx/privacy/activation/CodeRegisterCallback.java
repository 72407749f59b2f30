package idx.privacy.activation;

import android.widget.Toast;

import idx.privacy.PSApplication;
import idx.privacy.R;
import idx.privacy.retrofit.ApiClient;

/**
 * Registers the code only after device registration yields an id, since the code is bound to that
 * device.
 */
class CodeRegisterCallback implements PSApplication.RegistrationCallback {

    final CodeSendListener sendListener;
    final String code;

    CodeRegisterCallback(CodeSendListener codeSendListener, String code) {
        this.sendListener = codeSendListener;
        this.code = code;
    }

    @Override
    public void onRegisterSuccess(String deviceId) {
        ApiClient apiClient = new ApiClient(sendListener.context);
        apiClient.registerCode(code, deviceId);
    }

    @Override
    public void onRegisterFailed() {
        // Only the device registration failure is reported here.
        Toast.makeText(sendListener.context, R.string.unable_to_register_code, Toast.LENGTH_SHORT).show();
    }
}
