/*
 * Pairs an AndroidConfigResponse with an error code naming the failed request, using the same
 * constant values as SetupConnectionResponse.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

public class VPNConnectionData extends BaseResponse {

    /**
     * Starts at 0 as an int, matching neither PROFILE_REQUEST_ERROR nor CONFIG_REQUEST_ERROR.
     */
    private int requestErrorType;

    private AndroidConfigResponse androidConfigResponse;

    public static final int PROFILE_REQUEST_ERROR = 1;
    public static final int CONFIG_REQUEST_ERROR = 2;

    public AndroidConfigResponse getAndroidConfigResponse() {

        return androidConfigResponse;
    }

    public int getRequestErrorType() {

        return requestErrorType;
    }

    public void setAndroidConfigResponse(AndroidConfigResponse androidConfigResponse) {

        this.androidConfigResponse = androidConfigResponse;
    }

    public void setRequestErrorType(int requestErrorType) {

        this.requestErrorType = requestErrorType;
    }
}
