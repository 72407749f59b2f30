/*
 * Turns the raw callbacks into two outcomes for subclasses. A reply whose status is exactly
 * "success" goes to onRequestStatusSuccess. Every other reply, and every thrown error, goes to
 * onRequestFailure as a BaseResponse.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.util.NetworkTypeDetector;
import com.jalmelor.pwfvpnsdk.services.ErrorCodes;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;

public abstract class DefaultRetrofitRequestListenr<RESULT extends BaseResponse> implements RetrofitRequestListener<RESULT> {

    protected String getString(int id) {
        return VpnConfiguration.getApplicationContext().getString(id);
    }

    public abstract void onRequestStatusSuccess(RESULT result);

    public abstract void onRequestFailure(BaseResponse result);

    @Override
    public void onFailure(Throwable e) {
        BaseResponse result = new BaseResponse();

        // A throwable whose message is "canceled", in any case, becomes a canceled status with no
        // code, so subclasses can stay silent on it.
        if("canceled".equalsIgnoreCase(e.getMessage())) {
            result.setStatus("canceled");
            onRequestFailure(result);
        } else {
            result.setStatus("fail");
            // Other errors are sorted by connectivity at the moment of failure: offline gets the
            // no-network code, online the server-error code.
            if(!NetworkTypeDetector.isConnected(VpnConfiguration.getApplicationContext())) {
                result.setCode(ErrorCodes.ERROR_CODE_NO_NETWORK); //offline
                onRequestFailure(result);
            } else {
                result.setCode(ErrorCodes.ERROR_CODE_SERVER_ERROR); //online
                onRequestFailure(result);
            }
        }
    }


    @Override
    public void onSuccess(RESULT result) {
        // Unlike the cancel check above, this comparison is case-sensitive, so "SUCCESS" is routed
        // to onRequestFailure.
        if (!"success".equals(result.getStatus())) {
            onRequestFailure(result);
            return;
        }

        onRequestStatusSuccess(result);
    }

}
