/*
 * Decides what follows a SetupConnectionRequestUIV2. A success reply goes to the config request
 * handler, a final error is reported as failed, and any other fail-status reply triggers a retry
 * with a fresh copy of the request and this listener. A canceled request is ignored. Thrown errors
 * never retry, since the base class tags them no-network or server-error.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.app.VpnConfigRequestHandler;
import com.jalmelor.pwfvpnsdk.services.ErrorCodes;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionResponse;

public class SetupConnectionRequestListenerUIV2 extends DefaultRetrofitRequestListenr<SetupConnectionResponse> {
    private SetupConnectionRequestUIV2 setupConnectionRequestUIV2;

    public SetupConnectionRequestListenerUIV2(SetupConnectionRequestUIV2 setupConnectionRequestUIV2) {
        this.setupConnectionRequestUIV2 = setupConnectionRequestUIV2;
    }

    private boolean profileError(BaseResponse result) {
        if (!(result instanceof SetupConnectionResponse)) {
            return false;
        }
        SetupConnectionResponse response = (SetupConnectionResponse) result;

        // True only for replies tagged PROFILE_REQUEST_ERROR; other BaseResponse types never
        // count.
        return response.getRequestErrorType() == SetupConnectionResponse.PROFILE_REQUEST_ERROR;
    }

    @Override
    public void onRequestStatusSuccess(SetupConnectionResponse result) {
        // The helper is cast to VpnConfigRequestHandler, so it must be of that type when this
        // listener is used.
        VpnConfigRequestHandler configRequestHelper = (VpnConfigRequestHandler) VpnConfiguration.getVpnConfigRequestHelper();
        configRequestHelper.successConfigRequest(result);
    }

    @Override
    public void onRequestFailure(BaseResponse result) {
        if ("canceled".equals(result.getStatus())) return;

        // Unlike SetupConnectionRequestListener, the literal code "0011" is final here, where that
        // class uses ERROR_CODE_AUTH_FAILED. Everything else falls through to onRetry.
        if (ErrorCodes.ERROR_CODE_FAIL_TO_CONNECT.equals(result.getCode())
                || ErrorCodes.ERROR_CODE_NO_NETWORK.equals(result.getCode())
                || ErrorCodes.ERROR_CODE_SERVER_ERROR.equals(result.getCode())
                || profileError(result)
                || "0011".equals(result.getCode())) {
            VpnConfiguration.getVpnConfigRequestHelper().failConfigRequest(result);
        } else {
            onRetry();
        }
    }

    public void onRetry() {
        VpnConfiguration.getVpnConfigRequestHelper().retryConfigRequest();

        // A fresh copy is needed because an AsyncTask can be executed only once. Passing this
        // listener keeps the retry loop going.
        SetupConnectionRequestUIV2 setupConnectionRequestCopy = setupConnectionRequestUIV2.makeCopy();
        //make request in background
        setupConnectionRequestCopy.setRequestListener(this);
        setupConnectionRequestCopy.execute();

    }
}
