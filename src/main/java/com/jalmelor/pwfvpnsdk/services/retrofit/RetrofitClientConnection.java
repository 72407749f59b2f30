package com.jalmelor.pwfvpnsdk.services.retrofit;

import okhttp3.OkHttpClient;

/**
 * The HTTP client shared by all SDK requests, so pending requests can be cancelled together.
 */
public class RetrofitClientConnection {

    /**
     * One client for the whole process; its dispatcher queues every call made through ApiUtils.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * Cancels every queued and running call; each ends with an IOException "Canceled".
     */
    public static void cancelAllRequests() {
        client.dispatcher().cancelAll();
    }
}
