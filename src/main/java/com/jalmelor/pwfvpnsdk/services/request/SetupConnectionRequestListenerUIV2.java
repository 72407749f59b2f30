package com.jalmelor.pwfvpnsdk.services.request;

import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.app.VpnConfigRequestHandler;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionResponse;

/**
 * Same retry policy as SetupConnectionRequestListener, but for SetupConnectionRequestUIV2 and its
 * handler.
 */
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

        return response.getRequestErrorType() == 1;
    }

    @Override
    public void onRequestStatusSuccess(SetupConnectionResponse result) {
        VpnConfigRequestHandler configRequestHelper = (VpnConfigRequestHandler) VpnConfiguration.getVpnConfigRequestHelper();
        configRequestHelper.successConfigRequest(result);
    }

    @Override
    public void onRequestFailure(BaseResponse result) {
        // Cancellations are neither reported nor retried.
        if ("canceled".equals(result.getStatus())) return;

        // Code "0011" stands where the other listener checks ERROR_CODE_AUTH_FAILED; every other
        // code leads to a retry.
        if ("9907".equals(result.getCode())
                || "9900".equals(result.getCode())
                || "9901".equals(result.getCode())
                || profileError(result)
                || "0011".equals(result.getCode())) {
            VpnConfiguration.getVpnConfigRequestHelper().failConfigRequest(result);
        } else {
            onRetry();
        }
    }

    public void onRetry() {
        VpnConfiguration.getVpnConfigRequestHelper().retryConfigRequest();

        // Each retry runs a fresh copy, since an AsyncTask runs only once.
        SetupConnectionRequestUIV2 setupConnectionRequestCopy = setupConnectionRequestUIV2.makeCopy();
        //make request in background
        setupConnectionRequestCopy.setRequestListener(this);
        setupConnectionRequestCopy.execute();

    }
}
