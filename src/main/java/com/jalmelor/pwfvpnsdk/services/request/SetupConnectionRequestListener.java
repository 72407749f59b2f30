/*
 * Decides what follows a SetupConnectionRequest. A success reply goes to the config request
 * helper, and a reply carrying a known final error is reported as failed. Any other failure counts
 * as a retry: a copy of the request is rerun with this same listener, so retries repeat until a
 * reply lands in one of the first two groups. A canceled request is ignored.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import com.jalmelor.pwfvpnsdk.app.RobospiceConfigRequestHelper;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.ErrorCodes;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionResponse;

public class SetupConnectionRequestListener extends DefaultRetrofitRequestListenr<SetupConnectionResponse> {
    SetupConnectionRequest setupConnectionRequest;

    public SetupConnectionRequestListener(SetupConnectionRequest setupConnectionRequest) {
        this.setupConnectionRequest = setupConnectionRequest;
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
        // The helper is cast to RobospiceConfigRequestHelper, so it must be of that type when this
        // listener is used.
        RobospiceConfigRequestHelper configRequestHelper = (RobospiceConfigRequestHelper) VpnConfiguration.getVpnConfigRequestHelper();
        configRequestHelper.successConfigRequest(result);
    }

    @Override
    public void onRequestFailure(BaseResponse result) {
        if ("canceled".equals(result.getStatus())) return;

        // Thrown errors always land in this branch, because the base class tags them no-network or
        // server-error. Only a fail-status reply with some other code, and not marked as a profile
        // error, is retried.
        if (ErrorCodes.ERROR_CODE_FAIL_TO_CONNECT.equals(result.getCode())
                || ErrorCodes.ERROR_CODE_NO_NETWORK.equals(result.getCode())
                || ErrorCodes.ERROR_CODE_SERVER_ERROR.equals(result.getCode())
                || profileError(result)
                || ErrorCodes.ERROR_CODE_AUTH_FAILED.equals(result.getCode())) {
            VpnConfiguration.getVpnConfigRequestHelper().failConfigRequest(result);
        } else {
            onRetry();
        }
    }

    public void onRetry() {
        VpnConfiguration.getVpnConfigRequestHelper().retryConfigRequest();

        // A fresh copy is needed because an AsyncTask can be executed only once. Reusing this
        // listener keeps the retry loop going.
        SetupConnectionRequest setupConnectionRequestCopy = setupConnectionRequest.makeCopy();
        //make request in background
        setupConnectionRequestCopy.setRequestListener(this);
        setupConnectionRequestCopy.execute();

    }
}
