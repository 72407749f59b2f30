/*
 * Sends the caller's service settings to the service-set endpoint on a worker thread and reports
 * the parsed BaseResponse.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import app.settings.AppPrefs;

import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;

import java.io.IOException;
import java.net.URLEncoder;

import retrofit2.Response;

public class EnableServicesRequest extends AsyncRequest<BaseResponse> {

    private String servicesStr;

    public EnableServicesRequest(String servicesStr, RetrofitRequestListener<BaseResponse> listener) {
        super(listener);
        this.servicesStr = servicesStr;
    }

    @Override
    protected Result<?> doInBackground(Void... params) {
        try {
            // Only the email is encoded. An UnsupportedEncodingException is an IOException, so it
            // ends in the catch below.
            String email = URLEncoder.encode(AppPrefs.getEmail(), "utf-8");
            // The URL is built by hand: the base comes from the vpnsdk.api.service_set_url system
            // property or the default, followed by appid, email and devid. servicesStr is appended
            // raw, so it must carry its own leading & and be encoded already.
            String url = System.getProperty("vpnsdk.api.service_set_url", "https://mobileapi.vpnservice.example/service/set") + "?appid=" + AppPrefs.getStoredAppId() +
                    "&email=" + email + "&devid=" + AppPrefs.getDeviceId() + servicesStr;

            Response<BaseResponse> response = ApiUtils.getService().setServices(url).execute();
            // Only a 2xx reply with a parsed body succeeds; the body's status is left for the
            // listener to check.
            if (response.body() != null && response.isSuccessful()) {
                return new SuccessResult<>(response.body());
            } else {
                return new Failure(new Exception());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return new Failure(e);
        }
    }
}
