/*
 * Builds the connection-setup request used for reconnecting, taking the host name from a reconnect
 * strategy and the service map from the device's current network type. obtainServerHostName
 * decides whether the request may go ahead, and setupServices produces the service parameters.
 * makeCopy rebuilds the request with the same strategy, flag, host, error message and listener, so
 * the request can be sent again.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import app.services.request.ServiceRequest;

import com.jalmelor.pwfvpnsdk.ServiceSelector;
import com.jalmelor.pwfvpnsdk.app.VPNReconnectStrategy;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionResponse;
import com.jalmelor.pwfvpnsdk.util.NetworkTypeDetector;
import com.jalmelor.pwfvpnsdk.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class SetupConnectionRequestUIV2 extends SetupConnectionRequest {

    /**
     * Supplies the current server name, which becomes hostName.
     */
    private VPNReconnectStrategy vpnReconnectStrategy;
    /**
     * When true, a null host name does not stop the request.
     */
    private boolean onNetworkReconnection;

    public SetupConnectionRequestUIV2(VPNReconnectStrategy vpnReconnectStrategy, boolean onNetworkReconnection) {
        this.vpnReconnectStrategy = vpnReconnectStrategy;
        this.onNetworkReconnection = onNetworkReconnection;
    }

    @Override
    protected boolean obtainServerHostName() throws Exception {
        hostName = vpnReconnectStrategy.getCurrentServerName();
        if (onNetworkReconnection) {
            // a missing host is accepted on network reconnection
        } else {
            // The method returns false only when the host name is null outside a network
            // reconnection. The two log messages differ only in whether the device reports a
            // connection.
            if (hostName == null) {
                if (!NetworkTypeDetector.isConnected(getApplicationContext())) {
                    Timber.e("Unable to connect at this time " + hostName);
                } else {
                    Timber.e("Connection to chosen server failed " + hostName);
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public Map<String, String> setupServices() {
        NetworkTypeDetector.NetworkType networkType = NetworkTypeDetector.detect(VpnConfiguration.getApplicationContext()).type;
        // If detection yields IS_UNKNOWN, the selector is given whatever type getCurrentType
        // reports instead.
        if (networkType == NetworkTypeDetector.NetworkType.IS_UNKNOWN) {
            networkType = NetworkTypeDetector.getCurrentType();
        }
        Set<String> servicesSet = ServiceSelector.getInstance().getServices(networkType);
        Map<String, String> result = new HashMap<>(servicesSet.size());
        // Every selected service is sent switched on, so two services give two path entries, each
        // with the value "on".
        if (!servicesSet.isEmpty()) {
            for (String s : servicesSet) {
                result.put(ServiceRequest.servicePath(s), "on");
            }
        } else {
            // no services for this network type: send a single entry switched off
            result.put(ServiceRequest.servicePath("1000000"), "off");
        }
        return result;
    }

    @Override
    public SetupConnectionRequestUIV2 makeCopy() {
        // The copy shares the same strategy and listener objects instead of creating new ones.
        SetupConnectionRequestUIV2 request = new SetupConnectionRequestUIV2(vpnReconnectStrategy, onNetworkReconnection);
        request.hostName = hostName;
        request.errorMessage = errorMessage;
        request.requestListener = requestListener;
        return request;
    }

    /**
     * This constructor leaves vpnReconnectStrategy null and onNetworkReconnection false.
     */
    public SetupConnectionRequestUIV2(RetrofitRequestListener<SetupConnectionResponse> listener) {
        super(listener);
    }

}
