package com.jalmelor.pwfvpnsdk;

import com.jalmelor.pwfvpnsdk.services.pojo.AutoActivationService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the auto-activation options set through the API and the ids of the services the account
 * has enabled.
 */
public class AutoActivationManager {

    /**
     * Null until setAutoActivationServices is called, while enabledServices starts as an empty
     * set.
     */
    private static List<AutoActivationService> autoActivationServices;
    private static Set<String> enabledServices = new HashSet<>();

    public static List<AutoActivationService> getAutoActivationServices() {
        return autoActivationServices;
    }

    public static void setAutoActivationServices(List<AutoActivationService> list) {
        autoActivationServices = list;
    }

    public static Set<String> getEnabledServices() {
        return enabledServices;
    }

    /**
     * Keeps the caller's set itself, not a copy, so later changes to it show through
     * getEnabledServices.
     */
    public static void setEnabledServices(Set<String> services) {
        enabledServices = services;
    }
}
