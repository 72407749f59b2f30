/*
 * Holds a branding dictionary reply: a single DictionaryValue with logo, brand name, buy_url and
 * contact email strings, wrapped in the inherited status fields. The constructor pre-creates an
 * empty value, so getValue() is non-null on a new instance.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

public class DictionaryResponse extends BaseResponse {

    public static class DictionaryValue {
        /**
         * Stored as a string next to application_logo; nothing here compares it or parses it as a
         * date.
         */
        private String applicationLogoLastModified;
        private String application_logo;
        private String brand_name;
        private String buy_url;
        private String feedback_email;
        private String placeholder_email;
        private String support_email;
        /**
         * Paired with welcome_logo the same way applicationLogoLastModified is paired with
         * application_logo.
         */
        private String welcomeLogoLastModified;
        private String welcome_logo;

        public String getApplicationLogoLastModified() {
            return applicationLogoLastModified;
        }

        public String getApplication_logo() {
            return application_logo;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public String getBuy_url() {
            return buy_url;
        }

        public String getFeedback_email() {
            return feedback_email;
        }

        public String getPlaceholder_email() {
            return placeholder_email;
        }

        public String getSupport_email() {
            return support_email;
        }

        public String getWelcomeLogoLastModified() {
            return welcomeLogoLastModified;
        }

        public String getWelcome_logo() {
            return welcome_logo;
        }

        public void setApplicationLogoLastModified(String applicationLogoLastModified) {
            this.applicationLogoLastModified = applicationLogoLastModified;
        }

        public void setApplication_logo(String application_logo) {
            this.application_logo = application_logo;
        }

        public void setBrand_name(String brand_name) {
            this.brand_name = brand_name;
        }

        public void setBuy_url(String buy_url) {
            this.buy_url = buy_url;
        }

        public void setFeedback_email(String feedback_email) {
            this.feedback_email = feedback_email;
        }

        public void setPlaceholder_email(String placeholder_email) {
            this.placeholder_email = placeholder_email;
        }

        public void setSupport_email(String support_email) {
            this.support_email = support_email;
        }

        public void setWelcomeLogoLastModified(String welcomeLogoLastModified) {
            this.welcomeLogoLastModified = welcomeLogoLastModified;
        }

        public void setWelcome_logo(String welcome_logo) {
            this.welcome_logo = welcome_logo;
        }
    }

    private DictionaryValue value;

    /**
     * Because of this empty default, a call such as getValue().getBrand_name() returns null
     * instead of throwing when the reply lacks "value". That holds unless setValue(null) is
     * called.
     */
    public DictionaryResponse() {
        value = new DictionaryValue();
    }

    public DictionaryValue getValue() {
        return value;
    }

    public void setValue(DictionaryValue value) {
        this.value = value;
    }
}
