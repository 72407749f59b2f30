/*
 * Starts, stops and restarts the strongSwan CharonVpnService through intents, and defers restarts
 * with a main-looper handler. startVpn sends the current profile's id and credentials as extras.
 * The restart paths instead send a RESTART_VPN flag or ask the integrator to begin a new config
 * request.
 */
package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.StrongSwanApplication;

import timber.log.Timber;

public class StrongSwanLaunchHelper implements VpnLaunchHelper {

    /**
     * Bound to the main looper, so every delayed runnable here runs on the main thread, whichever
     * thread scheduled it.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private Bundle bundleFromProfile(VpnProfile vpnProfile) {
        Bundle bundle = new Bundle();
        bundle.putLong("_id", vpnProfile.getId());
        bundle.putString("username", vpnProfile.getUsername());
        bundle.putString("password", vpnProfile.getPassword());
        return bundle;
    }

    static void restartVpn() {
        restartVpnService();
    }

    private static void restartVpnService() {
        Context context = StrongSwanApplication.getContext();
        Bundle bundle = new Bundle();
        Intent service = new Intent(context, CharonVpnService.class);
        // The restart carries only the RESTART_VPN flag; the bundle added next is empty, so no
        // profile data goes with it.
        service.putExtra(CharonVpnService.RESTART_VPN, true);
        service.putExtras(bundle);
        context.startService(service);
    }

    @Override
    public void disconnect() {
        Context context = VpnConfiguration.getApplicationContext().getApplicationContext();
        context.startService(new Intent(context, CharonVpnService.class));
    }

    @Override
    public void scheduleNetworkRestart(final Context context, long scheduleDelay) {
        Timber.d("restartOnNetworkChange()");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Timber.d("Execute scheduled start.");
                // The status broadcast is sent before the restart intent.
                VpnState.sendStatusUpdateBroadcast(context);
                restartVpn();
            }
        }, scheduleDelay);
    }

    @Override
    public void scheduleRestart(final VpnIntegrator vpnIntegrator, long scheduleDelay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Timber.d("Execute scheduled restart.");
                // StrongSwanVpnIntegrator forwards this to charonService.startConfigRequest, so
                // the service must still be attached when the delay ends.
                vpnIntegrator.startConfigRequest();
            }
        }, scheduleDelay);
    }

    @Override
    public void startVpn(Context context) {
        Intent intent = new Intent(context, CharonVpnService.class);
        // The keys "_id", "username" and "password" carry the profile's id and credentials to the
        // service.
        intent.putExtras(bundleFromProfile(CharonVpnService.getPwfProfile()));
        context.startService(intent);
    }
}
