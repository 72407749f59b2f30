/*
 * Forwards each received broadcast to a BillingCallback without looking at the intent; with a null
 * callback a broadcast is simply ignored.
 */
package idx.privacy.inappbilling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the billing service's PURCHASES_UPDATED broadcast and tells its callback.
 */
public class PurchaseReceiver extends BroadcastReceiver {

    public interface BillingCallback {
        void onBroadcastReceived();
    }

    private final BillingCallback callback;

    public PurchaseReceiver(BillingCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            callback.onBroadcastReceived();
        }
    }
}
