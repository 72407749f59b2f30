package com.jalmelor.pwfvpnsdk.services;

/**
 * Class with constants for network statuses.
 */
public final class NetworkStatuses {

    /**
     * Compared with equals against the response status, so case and spelling must match exactly.
     */
    public static final String STATUS_FAIL = "fail";
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_CANCELED = "canceled";
}
