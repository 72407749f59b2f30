/*
 * Decides whether startup needs a server registration. If the stored is_app_registered flag is
 * true it reports ready at once. Otherwise it gathers the device's manufacturer, model, SDK level
 * and release, using fallback text where they are missing. It then asks PSApplication for the
 * Android id and hands everything to a RegistrationRequestCallback, which completes the
 * registration.
 */
package idx.privacy.initialize;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import idx.privacy.PSApplication;
import idx.privacy.utilities.AppUtils;

/**
 * Register with server if this is an unknown device.
 */
class RegistrationTask implements Runnable {
  final InitializeFragment.InitializeCallback callback;

  RegistrationTask(InitializeFragment fragment, InitializeFragment.InitializeCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    SharedPreferences settings = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
    boolean isThisAppRegistered = settings.getBoolean("is_app_registered", false);
    if (!isThisAppRegistered) {
      final String partnerId = "18002";
      final String[] deviceId = {"n/a"};
      final String[] iso3Language = {"n/a"};
      final String[] displayLanguage = {"n/a"};
      final String mManufacturer;
      // A null from capitalize falls back to fixed placeholder text, so the request never carries
      // a null manufacturer or model.
      if (AppUtils.capitalize(Build.MANUFACTURER)!=null) {
        mManufacturer = AppUtils.capitalize(
                Build.MANUFACTURER);
      } else {
        mManufacturer = "manufacturer";
      }
      final String mModel;
      if (AppUtils.capitalize(Build.MODEL)!=null) {
        mModel = AppUtils.capitalize(
            Build.MODEL);
      } else {
        mModel = "model";
      }
      final int sdkVersion;
      // Non-positive SDK levels are sent as 0.
      if (Build.VERSION.SDK_INT > 0) {
        sdkVersion = Build.VERSION.SDK_INT;
      } else {
        sdkVersion = 0;
      }
      String tempRelease = Build.VERSION.RELEASE;
      if (tempRelease==null) {
        tempRelease = "release";
      }
      final String release = tempRelease;
      final int platformType = 1;
      // partnerId is kept as text and parsed to an int here; the callback is given this task so
      // the result can reach callback.
      PSApplication.fetchAndroidId(new RegistrationRequestCallback(this,
          deviceId, iso3Language, displayLanguage,
              mManufacturer, mModel, sdkVersion, release,
          Integer.parseInt(partnerId), platformType));

    } else {
      callback.onReady();
    }
  }
}
