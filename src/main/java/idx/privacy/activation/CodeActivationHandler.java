/*
 * Handles the activation-code action. It reads the stored activation option and, when no paid
 * option is active (none or trial), shows a code entry dialog whose listener sends the code on. If
 * a code or subscription is already active, it only shows a toast.
 */
package idx.privacy.activation;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import idx.privacy.R;
import idx.privacy.activation.ActivationHandler;
import idx.privacy.dialog.ActivationCodeDialog;
import idx.privacy.model.ActivationState;

public class CodeActivationHandler implements ActivationHandler {

    @Override
    public boolean handle(Context context) {

        SharedPreferences preferences
                = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        // A missing key reads as OPTION_NONE, so the dialog appears on a first run.
        int curActOption = preferences.getInt("current_active_option", ActivationState.OPTION_NONE);

        if (curActOption == ActivationState.OPTION_NONE || curActOption == ActivationState.OPTION_TRIAL) {

            ActivationCodeDialog activationCodeDialog = new ActivationCodeDialog(context,
                    new CodeSendListener(this, context));
            activationCodeDialog.show();
        } else if (curActOption == ActivationState.OPTION_CODE) {
            Toast.makeText(context, R.string.code_already_activated, Toast.LENGTH_SHORT).show();
        } else if (curActOption == ActivationState.OPTION_SUBSCRIBED) {
            Toast.makeText(context, R.string.you_are_already_subscribed, Toast.LENGTH_SHORT).show();
        }

        // Returns true in every branch, including values such as OPTION_UNSET that match no check
        // and show nothing.
        return true;
    }
}
