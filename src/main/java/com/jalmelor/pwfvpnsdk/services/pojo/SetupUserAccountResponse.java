/*
 * Carries the encrypted password from an account-setup reply, and the snake_case field name itself
 * serves as the Gson key.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

public class SetupUserAccountResponse extends BaseResponse {

    private String encrypted_password;

    public String getEncryptedPassword() {

        return encrypted_password;
    }

    public void setEncryptedPassword(String encryptedPassword) {

        encrypted_password = encryptedPassword;
	}

}
