/*
 * Last step of the account fetch. A credential reply of type 0 passes on name and password, any
 * other type ends in onFinish, and an error maps to onPrepare.
 */
package idx.privacy.scan;

import idx.privacy.retrofit.ApiClient;

class CredentialCallback implements ApiClient.VpnCallback {
    final TokenCallback tokenCallback;

    CredentialCallback(TokenCallback tokenCallback){
        this.tokenCallback = tokenCallback;
    }

    @Override
    public void onCredentials(String name, String password, int type) {
        if(type == 0) tokenCallback.fetcher.callbacks.onCredentials(name, password);
        else tokenCallback.fetcher.callbacks.onFinish();
    }

    @Override
    public void onError() {
        tokenCallback.fetcher.callbacks.onPrepare();
    }
}
