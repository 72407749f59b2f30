package idx.privacy.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a login reply: an integer result code plus user and pass strings, exposed through
 * getters.
 */
public class LoginResponse {

    @SerializedName("result")
    int result;

    @SerializedName("user")
    String user;

    @SerializedName("pass")
    String pass;

    public String getPass() {
        return pass;
    }

    public int getResult() {
        return result;
    }

    public String getUser() {
        return user;
    }
}
