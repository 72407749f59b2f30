/*
 * Handles the result of the device id lookup that fetchAccount starts. On failure it calls the
 * credential callbacks' onPrepare. When an id arrives, it keeps the id in a TokenCallback and
 * starts the activation code check.
 */
package idx.privacy.scan;

import idx.privacy.PSApplication;
import idx.privacy.retrofit.ApiClient;

class AccountFetchListener implements PSApplication.AccountFetchCallback {
    final ApiClient apiClient;
    final VpnController.CredentialCallbacks callbacks;

    AccountFetchListener(VpnManager vpnManager, ApiClient apiClient, VpnController.CredentialCallbacks callbacks){
        this.apiClient = apiClient;
        this.callbacks = callbacks;
    }

    @Override
    public void onFailure() {
        callbacks.onPrepare();
    }

    @Override
    public void onAndroidIdReceived(String token) {
        PSApplication.checkActivationCode(new TokenCallback(this, token));
    }
}
