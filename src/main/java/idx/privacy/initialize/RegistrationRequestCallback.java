/*
 * Holds the device details that RegistrationTask gathered until the device id arrives, then sends
 * the installation registration to the server through ApiClient. The server's answer goes to
 * RegistrationResultForwarder, and a failed id fetch goes straight to the task's error callback;
 * both paths end in the fragment's InitializeCallback.
 */
package idx.privacy.initialize;

import idx.privacy.PSApplication;
import idx.privacy.R;
import idx.privacy.retrofit.ApiClient;
import idx.privacy.utilities.AppUtils;

import java.util.Locale;

 class RegistrationRequestCallback implements PSApplication.AccountFetchCallback {
  final RegistrationTask task;
  /**
   * One-element arrays preset to "n/a" by the task; element 0 is replaced only by non-null values,
   * so otherwise the preset is what gets sent.
   */
  final String[] deviceIdHolder;
  final String[] iso3Holder;
  final String[] displayHolder;
  final String manufacturer;
  final String model;
  final int sdkVersion;
  final String release;
  final int partnerId;
  final int platformType;

  RegistrationRequestCallback(RegistrationTask task, String[] deviceId,
      String[] iso3Language, String[] displayLanguage, String mManufacturer,
      String mModel, int sdkVersion, String release, int partnerId, int platformType) {
    this.task = task;
    this.deviceIdHolder = deviceId;
    this.iso3Holder = iso3Language;
    this.displayHolder = displayLanguage;
    this.manufacturer = mManufacturer;
    this.model = mModel;
    this.sdkVersion = sdkVersion;
    this.release = release;
    this.partnerId = partnerId;
    this.platformType = platformType;
  }

  @Override
  public void onFailure() {
    // A failed account fetch is reported as a registration error, on the UI thread: the fetch
    // reports back on a background thread.
    AppUtils.postToUi(new Runnable() {
      @Override
      public void run() {
        task.callback.onError();
      }
    });
  }

  @Override
  public void onAndroidIdReceived(String deviceId) {
    if (deviceId!=null) {
      deviceIdHolder[0]=deviceId;
    }
    if (Locale.getDefault().getISO3Language() != null) {
      iso3Holder[0] = Locale.getDefault().getISO3Language();
    }
    if (Locale.getDefault().getDisplayLanguage() != null) {
      displayHolder[0] = Locale.getDefault().getDisplayLanguage();
    }
    // For example, manufacturer "Maker" and model "Phone1" give "Maker Phone1", and SDK 30 with
    // release "11" gives "30 11".
    String deviceName = manufacturer + " " + model;
    String deviceModel = sdkVersion + " " + release;
    String appVersion = PSApplication.getContext().getResources().getString(R.string.app_version);
    // A new ApiClient is built for each registration attempt.
    ApiClient client = new ApiClient(PSApplication.getContext());
    client.registerInstallation(
        deviceName,
        deviceModel,
        appVersion,
        partnerId, iso3Holder[0], displayHolder[0], deviceIdHolder[0], platformType,
        new RegistrationResultForwarder(this));
  }

}
