/*
 * Shows a toast when device-admin rights are granted, when the device password changes, and when
 * admin rights are removed. On removal it lifts the camera and mic blocks, clears the saved
 * blocking flags, and turns protection off.
 */
package idx.privacy.devicemanager;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import idx.privacy.R;
import idx.privacy.scan.ProtectionPresenter;
import idx.privacy.scan.ScanEvents;
import idx.privacy.utilities.PrivacyBlocker;

public class PrivacyAdminReceiver extends DeviceAdminReceiver {

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // The system shows this text to the user before admin rights are removed.
        return context.getString(R.string.device_admin_disable_requested);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        PrivacyBlocker.blockCamera(false);
        PrivacyBlocker.blockMic(false);
        // These are the same flags ScreenReceiver reads, so once both are false, later screen
        // events apply no policy.
        SharedPreferences statePreferences = context.getSharedPreferences("state_shared_preferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = statePreferences.edit();
        editor.putBoolean("cam_block_enabled", false);
        editor.putBoolean("mic_block_enabled", false);
        // commit() writes synchronously, so the flags are stored before protection is switched off
        // and the toast appears.
        editor.commit();
        // The result passed to the callback is ignored.
        ProtectionPresenter.getInstance().setProtectionActive(false, new ScanEvents.BooleanCallback() {
            @Override
            public void onBoolean(boolean isSuccess) {
            }
        });

        showToast(context, context.getString(R.string.device_admin_removed));
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        showToast(context, context.getString(R.string.device_admin_added));
    }

    @Override
    public void onPasswordChanged(Context context, Intent intent) {
        showToast(context, context.getString(R.string.device_admin_password_changed));
    }

    void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
