/*
 * Relays the server's install result to the registering task's InitializeCallback: success becomes
 * onReady and failure becomes onError.
 */
package idx.privacy.initialize;

import idx.privacy.retrofit.ApiClient;

class RegistrationResultForwarder implements ApiClient.InstallCallback {
  final RegistrationRequestCallback requestCallback;

  RegistrationResultForwarder(RegistrationRequestCallback requestCallback) {
    this.requestCallback = requestCallback;
  }

  @Override
  public void onInstallFailed() {
    requestCallback.task.callback.onError();
  }

  @Override
  public void onInstalled() {
    requestCallback.task.callback.onReady();
  }
}
