package idx.privacy.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a license reply: message, error and a month count that reads 0 when absent.
 */
public class LicenseResponse {

    @SerializedName("message")
    String message;

    @SerializedName("error")
    String error;

    @SerializedName("lasts_months")
    int lastsMonths;

    public String getError() {
        return error;
    }

    public int getLastsMonths() {
        return lastsMonths;
    }
}
