/*
 * Holds a config reply: a numeric encrypted flag and a nested Glossary of four connection strings,
 * alongside the status fields inherited from BaseResponse.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

public class AndroidConfigResponse extends BaseResponse {

    /**
     * Boxed Integer, so it stays null when the reply omits the key rather than defaulting to 0.
     */
    private Integer encrypted;
    private Glossary glossary;

    public Integer getEncrypted() {
        return encrypted;
    }

    public Glossary getGlossary() {
        return glossary;
    }

    public void setEncrypted(Integer encrypted) {
        this.encrypted = encrypted;
    }

    public void setGlossary(Glossary glossary) {
        this.glossary = glossary;
    }

    public static class Glossary {
        private String hostname;
        private String password;
        private String sharedsecret;
        private String username;

        public String getHostname() {
            return hostname;
        }

        public String getPassword() {
            return password;
        }

        public String getSharedsecret() {
            return sharedsecret;
        }

        public String getUsername() {
            return username;
        }

        public void setHostname(String hostname) {
            this.hostname = hostname;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setSharedsecret(String sharedsecret) {
            this.sharedsecret = sharedsecret;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
