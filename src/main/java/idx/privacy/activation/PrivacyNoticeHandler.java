/*
 * Shows the about dialog for the given context and reports the action as handled by returning
 * true.
 */
package idx.privacy.activation;

import android.content.Context;

import idx.privacy.activation.ActivationHandler;
import idx.privacy.dialog.AboutDialog;

public class PrivacyNoticeHandler implements ActivationHandler {

    @Override
    public boolean handle(Context context) {

        AboutDialog aboutDialog = new AboutDialog(context);
        aboutDialog.show();

        return true;
    }
}
