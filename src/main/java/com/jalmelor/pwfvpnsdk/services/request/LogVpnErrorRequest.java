/*
 * Reports one VPN error to the log endpoint on a worker thread. It collects the app version, the
 * OS release, the stored server ip and name, and the selected cluster. It wraps these with the
 * error text and the current time into a one-element JSON array. The array is sent with the app
 * id, a distributor prefix cut from that id, the device id, the email, the platform and the client
 * ip. A 2xx reply with a body is a success, and anything else is a Failure.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import app.settings.AppPrefs;

import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.util.NetworkUtils;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class LogVpnErrorRequest extends AsyncRequest<BaseResponse> {

    private String error;

    public LogVpnErrorRequest(String error, RetrofitRequestListener<BaseResponse> listener) {
        super(listener);
        this.error = error;
    }

    /**
     * changes 'appidxyz-a' into 'appidxyz'
     */
    private String getDistributor(String appId) {
        // The cut is made at the last dash, so "a-b-c" gives "a-b". An id with no dash gives an
        // empty string rather than the whole id.
        int lastIndexDash = appId.lastIndexOf("-");
        if (lastIndexDash < 0) return "";
        return appId.substring(0, lastIndexDash);
    }

    @Override
    protected Result<?> doInBackground(Void... params) {
        try {
            // Runs on a worker thread; a missing package name ends the request as a Failure.
            // No cluster is selected before the first cluster list arrives (e.g. offline).
            InitResponse.Cluster selectedCluster = NetworkUtils.getSelectedCluster(VpnConfiguration.getApplicationContext());
            // Gson leaves null fields out by default, so with no cluster the clustername key is
            // absent from the JSON.
            String cluster = selectedCluster != null ? selectedCluster.getName() : null;
            String version = VpnConfiguration.getApplicationContext().getPackageManager().getPackageInfo(VpnConfiguration.getApplicationContext().getPackageName(), 0).versionName;
            // The Android OS release string, sent as its own field.
            String osVersion = Build.VERSION.RELEASE;
            List<ErrorInfo> errorInfo = new ArrayList<>();
            ErrorInfo info = new ErrorInfo();
            info.serverip = AppPrefs.getServerIp();
            info.servername = AppPrefs.getServerName();
            info.clustername = cluster;
            info.error = error;
            // Epoch milliseconds, written as a decimal string.
            info.timestamp = String.valueOf(System.currentTimeMillis());
            errorInfo.add(info);
            Gson gson = new Gson();
            // ErrorInfo's field names become the JSON keys, for example
            // [{"serverip":...,"servername":...,"error":...,"timestamp":...}], so renaming a field
            // changes what is sent.
            String strErrorInfo = gson.toJson(errorInfo);
            String appId = AppPrefs.getApplicationId();
            String distributorPart = getDistributor(appId);

            Response<BaseResponse> baseResponse = ApiUtils.getService().logVpnError(
                    appId,
                    AppPrefs.getDeviceId(),
                    distributorPart,
                    AppPrefs.getEmail(),
                    "ANDROID",
                    osVersion,
                    version,
                    AppPrefs.getClientIp(),
                    strErrorInfo).execute();
            if (baseResponse.isSuccessful() && baseResponse.body() != null) {
                return new SuccessResult<>(baseResponse.body());
            }

        } catch (IOException e) {
            e.printStackTrace();
            return new Failure(e);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return new Failure(e);
        }

        // Reached when the reply is non-2xx or has no body.
        return new Failure(new Exception());
    }

    /**
     * Holder for one log entry, serialized by Gson field by field.
     */
    private class ErrorInfo {
        public String serverip;
        public String servername;
        public String clustername;
        public String error;
        public String timestamp;

    }
}
