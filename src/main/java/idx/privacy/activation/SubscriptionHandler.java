/*
 * Handles the subscription action by the same option check as the code handler. With none or trial
 * stored, it shows a subscription dialog whose yearly and monthly buttons start a purchase of the
 * matching product id through MainActivity. With a code or subscription already active, it only
 * shows a toast.
 */
package idx.privacy.activation;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import idx.privacy.MainActivity;
import idx.privacy.R;
import idx.privacy.activation.ActivationHandler;
import idx.privacy.dialog.SubscriptionDialog;
import idx.privacy.model.ActivationState;

public class SubscriptionHandler implements ActivationHandler {

    @Override
    public boolean handle(Context context) {

        SharedPreferences preferences
                = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        int curActOption = preferences.getInt("current_active_option", ActivationState.OPTION_NONE);

        if (curActOption == ActivationState.OPTION_NONE || curActOption == ActivationState.OPTION_TRIAL) {

            SubscriptionDialog subscriptionDialog = new SubscriptionDialog(context, new SubscriptionDialog.SubscriptionListener() {
                @Override
                public void onYearlyClick() {
                    // This cast requires the context given to handle to be a MainActivity; any
                    // other context throws ClassCastException when a button is tapped.
                    MainActivity mainActivity = (MainActivity) context;
                    mainActivity.purchaseSubscription("yearly_subscription_new");
                }

                @Override
                public void onMonthlyClick() {
                    MainActivity mainActivity = (MainActivity) context;
                    mainActivity.purchaseSubscription("monthly_subscription_new");
                }
            });
            subscriptionDialog.show();
        } else if (curActOption == ActivationState.OPTION_CODE) {
            Toast.makeText(context, R.string.code_already_activated, Toast.LENGTH_SHORT).show();
        } else if (curActOption == ActivationState.OPTION_SUBSCRIBED) {
            Toast.makeText(context, R.string.you_are_already_subscribed, Toast.LENGTH_SHORT).show();
        }

        // Returns true whatever the option, including values such as OPTION_UNSET that reach no
        // branch and do nothing.
        return true;
    }
}
