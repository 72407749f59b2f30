/*
 * Reacts to screen broadcasts when camera or mic blocking is switched on and this app's admin
 * component is active. On screen-off it disables the camera through device policy and blocks the
 * mic through PrivacyBlocker, depending on which flag is set, then marks blocking as on. Any other
 * action instead notifies AppInstalledService and refreshes PrivacyBlocker. The flags come from
 * the same preferences that PrivacyAdminReceiver clears.
 */
package idx.privacy.devicemanager;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import idx.privacy.PSApplication;
import idx.privacy.realtime.AppInstalledService;
import idx.privacy.utilities.PrivacyBlocker;

import java.util.List;

public class ScreenReceiver extends BroadcastReceiver {

    private static final String TAG = ScreenReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        String message ="Currently running package : "+PrivacyBlocker.getForegroundPackage(context);

        List<String> packages = PrivacyBlocker.getRecentPackages(context);

        if(packages.size() > 0) {
            for (String packageName : packages) {
            }
        } else {
            message ="packages size is "+packages.size();
        }

        SharedPreferences statePreferences = context.getSharedPreferences("state_shared_preferences",
                Context.MODE_PRIVATE);
        // Missing keys read as false, so on a fresh install nothing is blocked until a flag is
        // saved.
        Boolean isCamBlockingEnabled = statePreferences.getBoolean("cam_block_enabled",
                false);
        Boolean isMicBlockingEnabled = statePreferences.getBoolean("mic_block_enabled",
                false);

        // One flag is enough to go on. For example, cam true and mic false still reach
        // applyBlockingPolicy, which then disables only the camera.
        boolean isBlockingEnabled = isCamBlockingEnabled || isMicBlockingEnabled;

        if (isBlockingEnabled) {
            applyBlockingPolicy(context, intent);
        }
    }

    /**
     * Does nothing unless the admin component is active, because setCameraDisabled needs an active
     * admin. Any action other than screen-off, screen-on included, takes the else branch.
     */
    private void applyBlockingPolicy(Context context, Intent intent) {
        SharedPreferences statePreferences = context.getSharedPreferences(
                "state_shared_preferences",
                Context.MODE_PRIVATE);
        DevicePolicyManager policyManager = (DevicePolicyManager) context
                .getSystemService(Context.DEVICE_POLICY_SERVICE);

        // check admin is active
        if (policyManager.isAdminActive(getAdminComponent())) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {

                // The flags are read again here, so each one decides its own device separately.
                Boolean isMicBlockingEnabled = statePreferences.getBoolean("mic_block_enabled", false);
                Boolean isCamBlockingEnabled = statePreferences.getBoolean("cam_block_enabled", false);

                if(isCamBlockingEnabled) {
                    // disable camera
                    policyManager.setCameraDisabled(getAdminComponent(), true);
                }
                if(isMicBlockingEnabled) {
                    // disable mic
                    PrivacyBlocker.blockMic(true);
                }

                // block the permissions
                PrivacyBlocker.blockingEnabled = true;
                // This runs after blockingEnabled is set, so AppInstalledService sees the new
                // state.
                AppInstalledService.onScreenOff();
            }
            else {
                // unblock the permissions
                AppInstalledService.onScreenOn();
                // On the unblock path, the service is notified before PrivacyBlocker refreshes.
                PrivacyBlocker.refresh();
            }
        }
    }

    private ComponentName getAdminComponent() {
        // Built from the application context, so the component name is the same whichever context
        // onReceive received.
        return new ComponentName(PSApplication.getContext(), PrivacyAdminReceiver.class);
    }
}
