/*
 * Declares the Retrofit endpoints that ApiClient calls. Form-encoded POSTs cover license
 * registration and verification, key restore, VPN credentials, installation registration and the
 * external address. GET calls look up an email, a password hash prefix and a breach list. Each
 * ApiClient method builds a new Retrofit instance with its own base URL and converter, so these
 * relative paths resolve against whichever base that method chose.
 */
package idx.privacy.retrofit;

import idx.privacy.model.LicenseInfo;
import idx.privacy.model.LicenseResponse;
import idx.privacy.model.LoginResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Endpoints of the remote services.
 */

public interface Api {
    @FormUrlEncoded
    @POST("registration.php")
    Call<LicenseResponse> register(@Field("code") String code, @Field("mac") String mac, @Field("labelid") String label);

    @FormUrlEncoded
    @POST("verification.php")
    Call<LicenseInfo> verify(@Field("code") String code, @Field("mac") String mac, @Field("labelid") String label);

    @GET("api.php")
    Call<Object> checkEmail(@Query("email") String email);

    /**
     * Only the first five characters of the hash go into the path segment; the rest of the hash is
     * never sent.
     */
    @GET("range/{passwordHashFirstFive}")
    Call<String> checkPassword(@Path("passwordHashFirstFive") String passwordHashFirstFive);

    @GET("v2/breaches")
    Call<List<Object>> getAllBreaches();

    @FormUrlEncoded
    @POST("restorekey.php")
    Call<String> restoreKey(@Field("labelid") String code,@Field("mac") String mac);


    @FormUrlEncoded
    @POST("vpnapi/")
    Call<LoginResponse> vpnUserAndPassword(@Field("labelid") String lableid,@Field("mac") String mac,
                                           @Field("create") int create,@Field("key") String key,@Field("android") int android);

    /**
     * These are the wire field names; ApiClient fills machineid with the device id and machine id
     * joined by a colon.
     */
    @FormUrlEncoded
    @POST("appinstallation.php")
    Call<Object> registerInstallation(@Field("mark") int mark,@Field("machineid") String machineid, @Field("appver") String appver,
                                      @Field("labelid") int labelId,@Field("mac") String mac,
                                      @Field("isinstall") int isinstall,@Field("isolang") String isolang,
                                      @Field("langstr") String langstr);

    @FormUrlEncoded
    @POST("externalip/check.php")
    Call<String> getIP(@Field("labelid") String labelId);



}
