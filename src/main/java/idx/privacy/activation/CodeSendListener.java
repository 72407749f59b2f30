/*
 * Takes the code typed into the activation dialog and upper-cases it. It then fetches the Android
 * id, and a CodeRegisterCallback registers the code for that device.
 */
package idx.privacy.activation;

import android.content.Context;

import idx.privacy.PSApplication;
import idx.privacy.dialog.ActivationCodeDialog;

class CodeSendListener implements ActivationCodeDialog.ActivationListener {

    final Context context;

    CodeSendListener(CodeActivationHandler codeActivationHandler, Context context) {
        this.context = context;
    }

    @Override
    public void onActivate(String inputCode) {

        String code = inputCode.toUpperCase();

        PSApplication.fetchAndroidId(new CodeRegisterCallback(this, code));
    }
}
