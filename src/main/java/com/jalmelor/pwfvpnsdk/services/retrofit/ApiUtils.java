/*
 * Builds Retrofit clients for the two request interfaces, MobileService and
 * MobileServiceConnection, on top of one shared OkHttpClient, so
 * RetrofitClientConnection.cancelAllRequests reaches every request either of them makes.
 */
package com.jalmelor.pwfvpnsdk.services.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalmelor.pwfvpnsdk.services.MobileService;
import com.jalmelor.pwfvpnsdk.services.MobileServiceConnection;
import com.jalmelor.pwfvpnsdk.services.ServiceSettingDeserializer;
import com.jalmelor.pwfvpnsdk.services.ServiceTypeAdapterFactory;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the clients of the VPN provider's API. The base URL is the setting
 * "vpnsdk.api.base_url" (README "Settings").
 */
public class ApiUtils {

    public static MobileService getService() {
        // Each call builds a fresh Gson and Retrofit; only the HTTP client underneath is shared
        // between them.
        return getRetrofit().create(MobileService.class);
    }

    public static MobileServiceConnection getServiceConnection() {
        return getRetrofit().create(MobileServiceConnection.class);
    }

    private static Retrofit getRetrofit() {
        // ServiceSetting is abstract, so Gson cannot create it on its own and needs the registered
        // deserializer to pick the concrete setting class.
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new ServiceTypeAdapterFactory())
                .registerTypeAdapter(GetServicesResponse.ServiceSetting.class, new ServiceSettingDeserializer())
                .create();
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("vpnsdk.api.base_url", "https://mobileapi.vpnservice.example/"))
                .client(RetrofitClientConnection.getClient())
                // Scalars first, so the String body of log_vpn_error is sent as it is.
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }
}
