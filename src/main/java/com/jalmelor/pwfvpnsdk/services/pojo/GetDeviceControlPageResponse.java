/*
 * Holds a device control page reply: a url, a token and an account management URL, each a plain
 * string beside the inherited status fields.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

import com.google.gson.annotations.SerializedName;

public class GetDeviceControlPageResponse extends BaseResponse {

    /**
     * Filled from the JSON key "account_mgmt_url", while token and url use their field names as
     * keys.
     */
    @SerializedName("account_mgmt_url")
    private String accountManagementUrl;
    private String token;
    private String url;

    public String getAccountManagementUrl() {
        return accountManagementUrl;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }

    public void setAccountManagementUrl(String accountManagementUrl) {
        this.accountManagementUrl = accountManagementUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
