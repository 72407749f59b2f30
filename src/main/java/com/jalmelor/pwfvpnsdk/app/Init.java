/*
 * Sets up the SDK at app start. It checks the app id, stores the context and the shared components
 * in VpnConfiguration, wires the strongSwan integrator and launch helper, then configures logging.
 * initSDK must run before anything reads the integrator, launch helper or config request helper
 * from VpnConfiguration, since they stay null until then.
 */
package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import io.sentry.core.Sentry;

import app.settings.AppPrefs;
import com.jalmelor.pwfvpnsdk.SdkDefaults;
import com.jalmelor.pwfvpnsdk.SdkSettings;
import com.jalmelor.pwfvpnsdk.util.SentryLogTree;

import timber.log.Timber;

public class Init {

    public static void initSDK(final Context context, final String appId) {
        VpnConfiguration.setDebuggable(false);
        // TextUtils.isEmpty is true for both null and "", so either one throws here before any
        // global state is touched.
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("Invalid appId value.");
        }

        // This must come before setupStrongSwanVpn, which reads the context back through
        // VpnConfiguration.getApplicationContext.
        VpnConfiguration.setApplicationContext(context);
        SdkSettings settings = SdkSettings.getInstance();
        settings.apply(SdkDefaults.create());
        AppPrefs.setAppId(appId);

        // A strategy set before initSDK is kept; the default selector is installed only when none
        // exists.
        if (VpnConfiguration.getVpnReconnectStrategy() == null) {
            VpnConfiguration.setVpnReconnectStrategy(new ServerSelector());
        }
        VpnConfiguration.setVpnConfigRequestHelper(new VpnConfigRequestHandler());

        setupStrongSwanVpn(VpnConfiguration.getApplicationContext());
        setupLogging(context, appId);
    }

    public static void setNotificationIntent(final Intent intent) {
        VpnConfiguration.setNotificationIntent(intent);
    }

    public static void setSessionName(String sessionName) {
        VpnConfiguration.setSessionName(sessionName);

    }

    private static void setupLogging(final Context context, final String pwfAppId) {

        Sentry.setExtra("AppId", pwfAppId);
        // Timber.plant adds to its list of trees, so each further initSDK call adds one more
        // SentryLogTree.
        Timber.plant(new SentryLogTree());

        Timber.i("Model: %s", Build.MODEL);
        Timber.i("Brand: %s", Build.BRAND);
        Timber.i("Android SDK version: %s", Build.VERSION.SDK_INT);
        Timber.i("Android release: %s", Build.VERSION.RELEASE);

        Timber.i("PWF SDK version: %s(%d)", "1.17.4", 24);
    }

    private static void setupStrongSwanVpn(Context context) {

        VpnConfiguration.setVpnIntegrator(new StrongSwanVpnIntegrator());
        VpnConfiguration.setVpnLaunchHelper(new StrongSwanLaunchHelper());
        StrongSwanInitializer.initialize(context);

    }
}
