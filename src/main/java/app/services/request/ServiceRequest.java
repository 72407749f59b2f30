/*
 * Builds bracketed service path strings; its background step only throws.
 */
package app.services.request;

import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.request.AsyncRequest;

public class ServiceRequest extends AsyncRequest<BaseResponse> {

    public static String servicePath(String serviceName) {
        // For example, "login" gives "services[login]".
        return "services" + "[" + serviceName + "]";
    }

    protected Result<?> doInBackground(Void... params) {
        throw new AbstractMethodError();
    }
}
