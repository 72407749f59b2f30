/*
 * Retrofit endpoints used while setting up a VPN connection: init and profile repeat
 * MobileService's requests, and setupConnection asks for the connection data for a chosen vpnhost.
 * Each method builds a Call that is sent only when executed or enqueued.
 */
package com.jalmelor.pwfvpnsdk.services;

import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.ProfileResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionRawResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Service for connection setup requests.
 */
public interface MobileServiceConnection {
    /**
     * Overload without server_list_version and old_ip, for callers that have neither.
     */
    @GET("mobile/licMobile?act=init")
    Call<InitResponse> init(@Query("appid") final String appId, @Query("ovpn_android") Integer apiLevel);

    @GET("mobile/licMobile?act=init")
    Call<InitResponse> init(@Query("appid") final String appId, @Query("ovpn_android") Integer apiLevel,
                            @Query("server_list_version") int serverListVersion, @Query("old_ip") String oldIP);

    @Headers("api-version: 2")
    @GET("mobile/licMobile?act=profile")
    Call<ProfileResponse> profile(@Query("email") String email, @Query("encrypted_password") final String encryptedPassword,
                                  @Query("devid") final String deviceId, @Query("appid") final String appId);

    /**
     * The leading slash resolves from the host root, while the next overload uses a relative path,
     * so the two reach different URLs when the base URL has a path.
     */
    @GET("/setup_connection")
    Call<SetupConnectionRawResponse> setupConnection(@Query("appid") String appId,
                                            @Query("email") String email, @Query("encrypted_password") String encryptedPassword,
                                            @Query("devid") String devid, @Query("ovpn_android") Integer apiLevel, @Query("vpnhost") final String vpnhost,
                                            @QueryMap Map<String, String> options);

    /**
     * options adds free-form extra query parameters after the fixed ones; a key that repeats a
     * fixed name is sent twice.
     */
    @GET("setup_connection")
    Call<SetupConnectionRawResponse> setupConnection(@Query("appid") String appId,
                                            @Query("email") String email, @Query("encrypted_password") String encryptedPassword,
                                            @Query("devid") String devid, @Query("ovpn_android") Integer apiLevel, @Query("vpnhost") final String vpnhost,
                                            @Query("server_list_version") int serverListVersion, @Query("old_ip") String oldIP, @QueryMap Map<String, String> options);
}
