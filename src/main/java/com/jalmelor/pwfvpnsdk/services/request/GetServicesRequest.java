/*
 * Fetches the service list for the stored app id, email and device id on a worker thread and
 * returns the GetServicesResponse.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import app.settings.AppPrefs;

import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;

import java.io.IOException;

import retrofit2.Response;

public class GetServicesRequest extends AsyncRequest<GetServicesResponse> {

    public GetServicesRequest(RetrofitRequestListener<GetServicesResponse> listener) {
        super(listener);
    }

    @Override
    protected Result<?> doInBackground(Void... params) {
        try {
            Response<GetServicesResponse> response = ApiUtils.getService().getServices(
                    AppPrefs.getStoredAppId(),
                    AppPrefs.getEmail(),
                    AppPrefs.getDeviceId()).execute();

            // An HTTP error or an empty body becomes a Failure with a bare Exception. A network
            // IOException also becomes a Failure, through the catch.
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
