/*
 * Runnable run on the presenter's executor. It saves the protection switch in private shared
 * preferences, starts or stops AppInstalledService to match, then posts ProtectionDelivery to
 * report the requested value.
 */
package idx.privacy.scan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import idx.privacy.realtime.AppInstalledService;
import idx.privacy.utilities.AppUtils;

class ProtectionToggleTask implements Runnable {
    final ProtectionPresenter presenter;
    final boolean enabled;
    final ScanEvents.BooleanCallback callback;

    ProtectionToggleTask(ProtectionPresenter presenter, boolean enabled, ScanEvents.BooleanCallback callback) {
        this.presenter = presenter;
        this.enabled = enabled;
        this.callback = callback;
    }

    @Override
    public void run() {

        SharedPreferences.Editor editor = presenter.context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE).edit();
        editor.putBoolean("active_protection", enabled);
        // commit writes synchronously, so the flag is stored before the service changes state and
        // before the callback runs.
        editor.commit();


        if (!enabled) {
            Intent serviceIntent = new Intent(presenter.context, AppInstalledService.class);
            presenter.context.stopService(serviceIntent);

        } else {
            Intent serviceIntent = new Intent(presenter.context, AppInstalledService.class);
            presenter.context.startService(serviceIntent);
        }
        // The callback gets the requested flag, not a check of whether the service actually
        // started or stopped.
        AppUtils.postToUi(new ProtectionDelivery(this));
    }

}
