/*
 * Binds a connection-setup reply through Gson. The outer object carries the client IP, an
 * encrypted flag, a nested Glossary of connection parameters and a new server list with its
 * version. SerializedName maps the snake_case keys client_ip, new_server_list and
 * new_server_list_version onto camelCase fields. Glossary has no annotations, so its JSON keys
 * must match its field names, including the all-lowercase sharedsecret. toString builds a
 * multi-line dump that nests the Glossary and NewServerList output inside braces and skips either
 * block when it is null.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SetupConnectionRawResponse extends BaseResponse {

    @SerializedName("client_ip")
    private String clientIP;
    /**
     * Boxed Integer, so an absent key stays null and toString prints "null" for it.
     */
    private Integer encrypted;
    private Glossary glossary;
    /**
     * Expose only has an effect when the Gson instance is built to exclude unannotated fields.
     * Under that setting, this is the one field declared in this class that is read or written.
     */
    @Expose
    @SerializedName("new_server_list")
    private NewServerList newServerList;
    @SerializedName("new_server_list_version")
    private int newServerListVersion;

    public String getClientIP() {

        return clientIP;
    }

    public Integer getEncrypted() {

        return encrypted;
    }

    public Glossary getGlossary() {

        return glossary;
    }

    public NewServerList getNewServerList() {

        return newServerList;
    }

    public int getNewServerListVersion() {

        return newServerListVersion;
    }

    public void setClientIP(String clientIP) {

        this.clientIP = clientIP;
    }

    public void setEncrypted(Integer encrypted) {

        this.encrypted = encrypted;
    }

    public void setGlossary(Glossary glossary) {

        this.glossary = glossary;
    }

    public void setNewServerList(NewServerList newServerList) {

        this.newServerList = newServerList;
    }

    public void setNewServerListVersion(int newServerListVersion) {

        this.newServerListVersion = newServerListVersion;
    }

    @Override
	public String toString() {

        StringBuilder sb = new StringBuilder();

        sb.append("\n").append("SetupConnectionRawResponse").append("\n").append("{");

        // The null checks keep an absent nested object from printing at all. The scalar lines
        // below are printed even when unset: the Integer and String fields show as null, and the
        // version shows as 0.
        if (glossary != null) {
            sb.append(" ").append("Glossary").append("{").append("\n");
            sb.append(glossary.toString());
            sb.append(" ").append("}").append("\n");
        }

        sb.append("encrypted:").append(encrypted).append("\n");
        sb.append("clientIP:").append(clientIP).append("\n");
        sb.append("newServerListVersion:").append(newServerListVersion).append("\n");

        if (newServerList != null) {
            sb.append(" ").append("NewServerList").append("{").append("\n");
            sb.append(newServerList.toString());
            sb.append(" ").append("}").append("\n");
        }
        sb.append("}");

        return sb.toString();
	}

    public static class Glossary {

        private String hostname;
        private String password;
        /**
         * Primitive int, so a missing port reads as 0.
         */
        private int port;
        private String profile;
        private String sharedsecret;
        private String username;

        public String getHostname() {

            return hostname;
        }

        public String getPassword() {

            return password;
        }

        public int getPort() {

            return port;
        }

        public String getProfile() {

            return profile;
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

        public void setPort(int port) {

            this.port = port;
        }

        public void setProfile(String profile) {

            this.profile = profile;
        }

        public void setSharedsecret(String sharedsecret) {

            this.sharedsecret = sharedsecret;
        }

        public void setUsername(String username) {

            this.username = username;
        }

        @Override
		public String toString() {

            // Each line is indented by three spaces so it sits inside the " Glossary{" block that
            // the outer toString wraps around this output.
            StringBuilder sb = new StringBuilder();

            sb.append("   hostname:").append(hostname).append("\n");
            sb.append("   username:").append(username).append("\n");
            sb.append("   password:").append(password).append("\n");
            sb.append("   sharedsecret:").append(sharedsecret).append("\n");
            sb.append("   port:").append(port).append("\n");
            sb.append("   profile:").append(profile).append("\n");

            return sb.toString();
		}

    }

}
