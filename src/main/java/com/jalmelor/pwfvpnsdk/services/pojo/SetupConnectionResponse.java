/*
 * Wraps a SetupConnectionRawResponse together with an error code saying which request failed,
 * PROFILE_REQUEST_ERROR or CONFIG_REQUEST_ERROR.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

public class SetupConnectionResponse extends BaseResponse {

    /**
     * As an int it starts at 0, which matches neither constant below.
     */
    private int requestErrorType;

    private SetupConnectionRawResponse setupConnectionRawResponse;

    public static final int PROFILE_REQUEST_ERROR = 1;
    public static final int CONFIG_REQUEST_ERROR = 2;

    public int getRequestErrorType() {

        return requestErrorType;
    }

    public SetupConnectionRawResponse getSetupConnectionRawResponse() {

        return setupConnectionRawResponse;
    }

    public void setRequestErrorType(int requestErrorType) {

        this.requestErrorType = requestErrorType;
    }

    public void setSetupConnectionRawResponse(SetupConnectionRawResponse setupConnectionRawResponse) {

        this.setupConnectionRawResponse = setupConnectionRawResponse;
	}

}
