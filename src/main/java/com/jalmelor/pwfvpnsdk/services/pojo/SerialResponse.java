package com.jalmelor.pwfvpnsdk.services.pojo;

/**
 * Reply to the getserial call.
 */
public class SerialResponse extends BaseResponse {

    /**
     * Null when the reply has no serial field.
     */
    private String serial;

    public String getSerial() {
        return serial;
    }
}
