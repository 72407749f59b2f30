/*
 * Prepares the strongSwan library for use. It registers the local certificate key store provider
 * with java.security, hands the library the Android context, then loads trusted certificates on a
 * background thread.
 */
package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;
import android.os.AsyncTask;

import java.security.Security;

import org.strongswan.android.logic.StrongSwanApplication;
import org.strongswan.android.logic.TrustedCertificateManager;
import org.strongswan.android.security.LocalCertificateKeyStoreProvider;

public class StrongSwanInitializer {

    private static void registerSecurityProvider() {
        Security.addProvider(new LocalCertificateKeyStoreProvider());
    }

    /**
     * The provider and context are set synchronously before the certificate load starts. The load
     * runs on the shared AsyncTask thread pool, so this returns before certificates are available.
     */
    public static void initialize(Context context) {
        registerSecurityProvider();
        StrongSwanApplication.setContext(context);
        loadTrustedCertificates();
    }

    private static void loadTrustedCertificates() {
        CertificateLoadTask task = new CertificateLoadTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static class CertificateLoadTask extends AsyncTask<Void, Void, TrustedCertificateManager> {
        @Override
        protected TrustedCertificateManager doInBackground(Void... params) {
            // Runs off the calling thread; nothing here consumes the returned manager once loading
            // completes.
            return TrustedCertificateManager.getInstance().load();
        }
    }
}
