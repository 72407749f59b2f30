/*
 * Carries the appid and program strings from an init reply, plus the inherited BaseResponse status
 * fields, and renders them as text.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

import com.google.gson.annotations.SerializedName;

public class AolApplicationInitResponse extends BaseResponse {

    /**
     * Gson fills this from the JSON key "appid", while program uses its field name as the key.
     */
    @SerializedName("appid")
    private String appId;
    private String program;

    public String getAppId() {
        return appId;
    }

    public String getProgram() {
        return program;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    @Override
    public String toString() {
        // BaseResponse declares no toString, so super.toString() appends Object's default class
        // name and hash code, not the inherited status fields.
        return "AolApplicationInitResponse{" +
                "appId='" + appId + '\'' +
                ", program='" + program + '\'' +
                "} " + super.toString();
    }
}
