/*
 * Holds a branding reply: an app id, an email, an mvno number and nested BrandParams, on top of
 * the inherited status fields. BrandParams carries the brand name, faq, logo, logo timestamp and
 * support email.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

import com.google.gson.annotations.SerializedName;

public class MVNOBrandingResponse extends BaseResponse {

    /**
     * brand_name and support_email are mapped by annotation, while faq, logo and logoLastModified
     * rely on their exact field names as JSON keys.
     */
    public static class BrandParams {
        @SerializedName("brand_name")
        private String brandName;
        private String faq;
        private String logo;
        private String logoLastModified;
        @SerializedName("support_email")
        private String supportEmail;

        public String getBrandName() {
            return brandName;
        }

        public String getFaq() {
            return faq;
        }

        public String getLogo() {
            return logo;
        }

        public String getLogoLastModified() {
            return logoLastModified;
        }

        public String getSupportEmail() {
            return supportEmail;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public void setFaq(String faq) {
            this.faq = faq;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setLogoLastModified(String logoLastModified) {
            this.logoLastModified = logoLastModified;
        }

        public void setSupportEmail(String supportEmail) {
            this.supportEmail = supportEmail;
        }
    }

    /**
     * Filled from the JSON key "appid".
     */
    @SerializedName("appid")
    private String appId;
    /**
     * Null when the reply has no "brand_params" object, so getBrandParams() needs a check before
     * use.
     */
    @SerializedName("brand_params")
    private BrandParams brandParams;
    private String email;
    /**
     * Primitive int, so an absent "mvno" key leaves 0, which cannot be told apart from a reply
     * that sends 0.
     */
    private int mvno;

    public String getAppId() {
        return appId;
    }

    public BrandParams getBrandParams() {
        return brandParams;
    }

    public String getEmail() {
        return email;
    }

    public int getMvno() {
        return mvno;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBrandParams(BrandParams brandParams) {
        this.brandParams = brandParams;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMvno(int mvno) {
        this.mvno = mvno;
    }
}
