package idx.privacy.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a license record. The annotations map the JSON keys onto these fields, and the
 * constructor sets all five directly. activatedAt stays the raw string.
 */
public class LicenseInfo {

    @SerializedName("activation_type")
    String activationType;

    @SerializedName("lasts")
    int lasts;

    @SerializedName("activated_at")
    String activatedAt;

    @SerializedName("numLicenses")
    int numLicenses;

    @SerializedName("error")
    String error;

    public LicenseInfo(String activationType, int lasts, String activatedAt,
                       int numLicenses, String error) {
        this.activationType = activationType;
        this.lasts = lasts;
        this.activatedAt = activatedAt;
        this.numLicenses = numLicenses;
        this.error = error;
    }

    public String getActivatedAt() {
        return activatedAt;
    }

    public String getActivationType() {
        return activationType;
    }

    public int getLasts() {
        return lasts;
    }

    public int getNumLicenses() {
        return numLicenses;
    }
}
