package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnType;
import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.NetworkManager;
import org.strongswan.android.logic.VpnStateService;

import app.settings.AppPrefs;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import timber.log.Timber;

/**
 * Vpn Interface for strong swan implementation
 */

public class StrongSwanVpnIntegrator implements VpnIntegrator {
    private CharonVpnService charonService;
    private  ServiceRecreateListener recreateListener;
    private  ErrorListener errorListener;
    private VpnProfile lastProfile;
    /**
     * Static, so duplicate retries are tracked across all integrator instances.
     */
    public static long lastRetryConnectionId;

    public StrongSwanVpnIntegrator() {
    }


    @Override
    public void addRecreateServiceListener(ServiceRecreateListener listener) {
        setRecreateListener(listener);
    }

    public void setErrorListener( final ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setRecreateListener(final ServiceRecreateListener recreateListener) {
        this.recreateListener = recreateListener;
    }

    /**
     * Interface method, should be invoked when request to the server failed with an error
     */
    @Override
    public void failConfigRequest() {
        // With no live service the failure is dropped.
        if (null == charonService) {
        } else {
            charonService.failConfigRequest();
        }
    }
    private ConfigRequestHelper getConfigRequestHelper() { return VpnConfiguration.getVpnConfigRequestHelper();}

    /**
     * @return the currently used Vpn Reconnect Strategy
     */
    public VPNReconnectStrategy getReconnectStrategy() {
        return VpnConfiguration.getVpnReconnectStrategy();
    }

    /**
     * Call or Pass the VpnServices object, invoked on VpnService creation
     */
    @Override
    public void onCreateVpnService(VpnService vpnService) {

        // Throws ClassCastException unless the service is a CharonVpnService.
        this.charonService = (CharonVpnService) vpnService;
        getConfigRequestHelper().attachContext( vpnService );


    }

    /**
     * Call on destroy and set null
     */
    @Override
    public void onDestroyVpnService() {
        getConfigRequestHelper().detachContext();
        // Cleared so later calls see no service; some methods dereference it without a check and
        // will throw.
        charonService = null;
    }

    /**
     * Forwards the error to the error listener, if any
     */
    @Override
    public void onError(String error) {
        if (errorListener != null) {
            errorListener.onError(error);
        }
    }

    /**
     * Should be invoked before retry connection to the same server
     */
    @Override
    public void onRetryConfigRequest() {
        charonService.setState(VpnStateService.State.REQUEST_CONFIG);
    }

    /**
     * Should be invoked before retry connection to next server in case of error
     */
    @Override
    public void onTryNextServer() {
        String info = "Can't connect to server " + getReconnectStrategy().getLastServerHostName() + ". Retry.";
        getConfigRequestHelper().setErrorAdditionalInfo(info);

        // With no live service there is no connection to retry.
        if (null == charonService) {
            return;
        }

        // Only one restart is scheduled per connection id; repeated failures for the same
        // connection are skipped.
        long connectionID = charonService.getService().getConnectionID();
        if (lastRetryConnectionId == connectionID) {
            // The error text is still updated above even when the retry is skipped.
            Timber.d("Ignore retry on disconnect error for same connection id : " + connectionID);
            return;
        }

        lastRetryConnectionId = connectionID;
        Timber.d("Schedule restart after vpn client connection fail.");
        VpnConfiguration.getVpnLaunchHelper().scheduleRestart(StrongSwanVpnIntegrator.this, VpnLaunchHelper.RESTART_DELAY_MILLIS);
    }

    /**
     * Set last profile
     */
    @Override
    public void reSetProfileInServer(VpnService vpnService) {
        // Reattaches the new service first so the stored profile goes to it.
        onCreateVpnService( vpnService );
        if (null != lastProfile) {
            applyProfile(lastProfile);
        }
    }

    /**
     * Schedules a restart after a short delay
     */
    @Override
    public void scheduleRestart() {
        // Fixed 500 ms delay, not RESTART_DELAY_MILLIS.
        VpnConfiguration.getVpnLaunchHelper().scheduleRestart(StrongSwanVpnIntegrator.this, 500);
    }

    @Override
    public void sendRoamEvent(Context context) {
        Intent intent = new Intent();
        intent.setAction(NetworkManager.ROAM_ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * A null service shows up as NullPointerException and triggers service recreation when a
     * listener exists.
     */
    private void applyProfile(VpnProfile profile) {
        try {
            charonService.setNextProfile(profile);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            if (null != recreateListener) {
                recreateListener.reCreateService();
            }

        }
    }

    /**
     * Starts the config request in the charon service
     */
    @Override
    public void startConfigRequest() {
        charonService.startConfigRequest();
    }


    @Override
    public void stopConfigRequest() {
        Timber.d("Stop config request if any");
        // With no live service only the helper's request is stopped.
        if (null != charonService) {
            charonService.stopConfigRequest();
        }
        getConfigRequestHelper().stopConfigRequest();
    }

    /**
     * Builds a profile from the received parameters and passes it to charon
     */
    @Override
    public void successConfigRequest(final String hostName, final String username, final String password, boolean encrypted) {
        final VpnProfile profile = new VpnProfile();
        profile.setName(AppPrefs.getProfileName());
        profile.setGateway(hostName);
        profile.setUsername(username);
        profile.setPassword(password);
        profile.setVpnType(VpnType.IKEV2_EAP);
        // Stored before applying so reSetProfileInServer can resend it after the service is
        // recreated.
        lastProfile = profile;
        // The encrypted flag is not put into the profile here.
        applyProfile(profile);
    }

    @Override
    public void successConfigRequest(final String hostName, 
                                        final String username, 
                                        final String password,
                                        boolean encrypted, 
                                        int port, 
                                        final String profile) {
        final VpnProfile vProfile = new VpnProfile();        
        vProfile.setName(AppPrefs.getProfileName());
        vProfile.setGateway(hostName);
        vProfile.setUsername(username);
        vProfile.setPassword(password);
        vProfile.setVpnType(VpnType.IKEV2_EAP);
        vProfile.setPort(port);
        vProfile.setProfile(profile);
        // Same as the four-argument form, plus port and server profile; encrypted is again unused.
        lastProfile = vProfile;
        applyProfile(vProfile);
    }
    
    public interface ErrorListener {
        void onError(String message);
    }

    public interface ServiceRecreateListener {
        void reCreateService();
    }
}
