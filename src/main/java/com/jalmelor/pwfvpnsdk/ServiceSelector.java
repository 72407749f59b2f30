package com.jalmelor.pwfvpnsdk;

import com.jalmelor.pwfvpnsdk.util.NetworkTypeDetector;

import java.util.HashSet;
import java.util.Set;

/**
 * Store of the service ids the account has enabled; the connection setup asks it which services
 * to switch on.
 */
public class ServiceSelector {

    private static final ServiceSelector instance = new ServiceSelector();

    private Set<String> enabledServiceIds = new HashSet<>();

    public static ServiceSelector getInstance() {
        return instance;
    }

    public synchronized void setEnabledServiceIds(Set<String> ids) {
        // Copies the given set, so later changes by the caller don't reach the store; ids must not
        // be null.
        enabledServiceIds = new HashSet<>(ids);
    }

    /**
     * The services to switch on for a connection over the given network; none without a network.
     */
    public synchronized Set<String> getServices(NetworkTypeDetector.NetworkType networkType) {
        if (networkType == NetworkTypeDetector.NetworkType.IS_NOT_CONNECTED) {
            return new HashSet<>();
        }
        // Returns a copy, so callers can change or iterate it without holding this lock.
        return new HashSet<>(enabledServiceIds);
    }
}
