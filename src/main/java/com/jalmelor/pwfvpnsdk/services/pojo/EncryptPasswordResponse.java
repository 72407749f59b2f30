/*
 * Holds the encrypted password string from a reply; toString shows only that field and leaves out
 * the inherited status.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

public class EncryptPasswordResponse extends BaseResponse {

    /**
     * Gson reads fields, not accessors, so the JSON key is "encrypted_password" even though the
     * getter is named getEncryptedPassword.
     */
    private String encrypted_password;

    public String getEncryptedPassword() {
        return encrypted_password;
    }

    public void setEncryptedPassword(String encrypted_password) {
        this.encrypted_password = encrypted_password;
    }

    @Override
    public String toString() {
        return "EncryptPasswordResponse"
                + "{encrypted_password=" + encrypted_password + "} \n";
    }
}
