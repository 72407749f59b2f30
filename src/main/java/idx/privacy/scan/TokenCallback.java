/*
 * Holds the device token while the activation code check runs. A received key is sent to
 * connectVpn with the token and a CredentialCallback. Failure and retry both end in onPrepare.
 */
package idx.privacy.scan;

import idx.privacy.PSApplication;

class TokenCallback implements PSApplication.LicenseKeyCallback {
    final AccountFetchListener fetcher;
    final String token;

    TokenCallback(AccountFetchListener fetcher, String token){
        this.fetcher = fetcher;
        this.token = token;
    }

    @Override
    public void onFailure() {
        fetcher.callbacks.onPrepare();
    }

    @Override
    public void onCodeReceived(String key) {
        fetcher.apiClient.connectVpn("18002", token, 1, 1, key, new CredentialCallback(this));
    }

    @Override
    public void onRetry() {
        fetcher.callbacks.onPrepare();
    }
}
