/*
 * Declares the licensing and service endpoints as a Retrofit interface, where each method only
 * builds a Call that sends nothing until the caller runs execute() or enqueue(). Most endpoints
 * put a fixed act value in the path and pass everything else as query parameters. Several account
 * calls identify the user by appid, email, encrypted password and device id, and take the
 * password's encrypted form that encryptPassword returns rather than the plain one.
 */
package com.jalmelor.pwfvpnsdk.services;

import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.EncryptPasswordResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.ProfileResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SerialResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.UsageResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Service for provide all mobile requests features
 */
public interface MobileService {
    @GET("mobile/licMobile?act=init")
    Call<InitResponse> init(@Query("appid") final String appId, @Query("ovpn_android") Integer apiLevel,
                            @Query("server_list_version") int serverListVersion, @Query("old_ip") String oldIP);

    /**
     * Form encoding puts the plain password in the request body, while appid and email travel in
     * the URL as in the other calls.
     */
    @FormUrlEncoded
    @POST("mobile/licMobile?act=encrypt_password")
    Call<EncryptPasswordResponse> encryptPassword(@Query("appid") String appId,
                                                  @Query("email") String email, @Field("password") String password);

    @GET("mobile/licMobile?act=getserial")
    Call<SerialResponse> getSerial(@Query("appid") String appId,
                                                   @Query("email") String email, @Query("encrypted_password") String encryptedPassword, @Query("devid") String deviceId);

    /**
     * Sends api-version: 2 on every profile request, the same header
     * MobileServiceConnection.profile uses.
     */
    @Headers("api-version: 2")
    @GET("mobile/licMobile?act=profile")
    Call<ProfileResponse> profile(@Query("email") String email, @Query("encrypted_password") final String encryptedPassword,
                                  @Query("devid") final String deviceId, @Query("appid") final String appId);

    @GET("mobile/licMobile?act=register")
    Call<BaseResponse> register(@Query("appid") final String appId,
                                @Query("email") final String email, @Query("encrypted_password") final String encryptedPassword,
                                @Query("devid") final String deviceId, @Query("devname") final String deviceName);

    /**
     * Client details go in the query string; the json string is the request body, written by
     * whichever converter the Retrofit instance is built with.
     */
    @POST("mobile/licMobile?act=log_vpn_error")
    Call<BaseResponse> logVpnError(@Query("appid") final String appId,
                                   @Query("devid") final String devId, @Query("distributor") final String distributor,
                                   @Query("email") String email, @Query("osname") String osName,
                                   @Query("osversion") String androidVersion, @Query("clientversion") String version,
                                   @Query("clientip") String clientIp, @Body String json);

    @GET("mobile/licMobile?act=usage")
    Call<UsageResponse> usage(@Query("appid") final String appId,
                                  @Query("email") final String email, @Query("encrypted_password") final String encryptedPassword,
                                  @Query("devid") final String deviceId, @Query("serial") final String serial,
                                  @Query("spanflag") final String spanflag, @Query("span") final int span);

    @GET(value = "service/get")
    Call<GetServicesResponse> getServices(@Query("appid") final String appId,
                                                              @Query("email") final String email, @Query("devid") final String devid);

    /**
     * The caller passes the URL here, and Retrofit uses it in place of a path from an annotation.
     */
    @GET
    Call<BaseResponse> setServices(@Url final String url);

    /**
     * Call<Object> leaves the JSON untyped, so the caller gets whatever untyped form the converter
     * produces rather than a response class.
     */
    @GET("aol_application_init?fmt=json")
    Call<Object> aolApplicationInit(@Query("platform") String platform, @Query("email") String email);

    @GET("dictionary?fmt=json")
    Call<Object> dictionary(@Query("appid") String appId, @Query("email") String email,
                                                     @Query("category") String category);

    @GET("branding?fmt=json")
    Call<Object> branding(@Query("platform") String platform,
                                               @Query("email") String email, @Query("phone_number") String phoneNumber);

    /**
     * The leading slash makes this path resolve from the host root, dropping any path segments of
     * the base URL, unlike the relative paths above.
     */
    @GET("/mobile/licMobile?act=update")
    Call<BaseResponse> update(
            @Query("appid") String appId,
            @Query("os") String os,
            @Query("serial") String serialNumber,
            @Query("version") String version
    );
}
