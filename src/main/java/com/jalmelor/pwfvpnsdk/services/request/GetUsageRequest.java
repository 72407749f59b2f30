/*
 * Fetches usage through two chained calls on a worker thread. The first call gets a serial for the
 * stored credentials, and the second asks for usage for that serial over a span, by default SPAN
 * with the sessions flag. If either reply's status is not success, that reply is passed on as a
 * SuccessResult, so the listener's status check reports it as a failure. Transport and HTTP errors
 * become Failures. After a good usage reply, the local session table is cleared.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import app.settings.AppPrefs;
import app.database.DatabaseAdapter;

import android.content.Context;

import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SerialResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.UsageResponse;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;

import java.io.IOException;

import retrofit2.Response;

public class GetUsageRequest extends AsyncRequest<BaseResponse> {
    private final Context applicationContext;

    private final String spanFlag;
    private final int span;

    public static final int SPAN = 30;
    public static final String SPAN_FLAG_SESSIONS = "sessions";

    public GetUsageRequest(Context applicationContext, RetrofitRequestListener<BaseResponse> listener) {
        this(applicationContext, SPAN, SPAN_FLAG_SESSIONS, listener);
    }

    public GetUsageRequest(Context context,
                           int span,
                           String spanFlag,
                           RetrofitRequestListener<BaseResponse> listener) {
        super(listener);
        // Only the application context is kept. Holding the caller's context for the life of the
        // task could keep an activity alive.
        this.applicationContext = context.getApplicationContext();
        this.span = span;
        this.spanFlag = spanFlag;
    }

    @Override
    protected Result<?> doInBackground(Void... params) {
        try {
            Response<SerialResponse> serialResponse = ApiUtils.getService().getSerial(
                    AppPrefs.getStoredAppId(),
                    AppPrefs.getEmail(),
                    AppPrefs.getEncryptedPassword(),
                    AppPrefs.getDeviceId()).execute();
            if (serialResponse.body() != null && serialResponse.isSuccessful()) {
                // The status is compared ignoring case. A non-success serial reply ends the task
                // here, and the usage call is skipped.
                if (!"success".equalsIgnoreCase(serialResponse.body().getStatus())) {
                    return new SuccessResult<>(serialResponse.body());
                }
            } else {
                return new Failure(new Exception());
            }

            // Past the checks above, the body is non-null and its status is success.
            SerialResponse serial = serialResponse.body();
            Response<UsageResponse> usageResponse = ApiUtils.getService()
                    .usage(
                            AppPrefs.getStoredAppId(),
                            AppPrefs.getEmail(),
                            AppPrefs.getEncryptedPassword(),
                            AppPrefs.getDeviceId(),
                            serial.getSerial(),
                            spanFlag,
                            span).execute();
            // The same rule as for the serial applies: a non-success usage reply is handed back as
            // is, and an HTTP error or an empty body is a Failure.
            if (usageResponse.body() != null && usageResponse.isSuccessful()) {
                if (!"success".equalsIgnoreCase(usageResponse.body().getStatus()))
                    return new SuccessResult<>(usageResponse.body());
            } else {
                return new Failure(new Exception());
            }

            UsageResponse usage = usageResponse.body();
            DatabaseAdapter dbh = new DatabaseAdapter(applicationContext);
            // If open returns null, the table is left untouched, but the usage is still returned
            // as success.
            if (dbh.open() != null) {
                usage.getSessions();
                usage.getAll_sessions();

                // The sessions are cleared and the database is closed only inside this branch.
                dbh.clearSessions();
                dbh.close();
            }

            return new SuccessResult<>(usage);

        } catch (IOException e) {
            e.printStackTrace();
            return new Failure(e);
        }
    }
}
