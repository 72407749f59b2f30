/*
 * Models an account profile reply: license and quota strings, day counts, trial and account flags,
 * a tariff, and lists of emails and devices, on top of the inherited status fields. The
 * constructor seeds most fields with empty or zero defaults, so a sparse reply still yields usable
 * values. toString renders a multi-line dump for inspection.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfileResponse extends BaseResponse {

    /**
     * Wraps a single "serial" string per entry.
     */
    public static class Seriallist {
        private String serial;

        public String getSerial() {
            return serial;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }
    }

    /**
     * Each emaillist entry is an object with one "email" key, so the JSON is a list of objects,
     * not a list of strings.
     */
    public static class Email {
        private String email;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }

    /**
     * The constructor sets in_app to true, so a Tariff built here without that key reports true
     * rather than null.
     */
    public static class Tariff {
        private Boolean in_app;

        public Tariff() {
            in_app = true;
        }

        public Boolean getIn_app() {
            return in_app;
        }

        public void setIn_app(Boolean in_app) {
            this.in_app = in_app;
        }
    }

    /**
     * The field names devid and device_name are the JSON keys, while the accessors use different
     * names (getDevId, getDeviceName).
     */
    public static class Device {
        private String devid;
        private String device_name;

        public String getDevId() {
            return devid;
        }

        public String getDeviceName() {
            return device_name;
        }

        public void setDevId(String devid) {
            this.devid = devid;
        }

        public void setDeviceName(String device_name) {
            this.device_name = device_name;
        }

        /**
         * TextUtils.isEmpty treats null and "" alike, so either kind of missing value drops its
         * line. For example, device_name "phone" and devid null give "{\n   device_name:phone\n}".
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();

            builder.append("{\n");

            if (!TextUtils.isEmpty(device_name)) {
                builder.append("   device_name:");
                builder.append(device_name);
                builder.append("\n");
            }

            if (!TextUtils.isEmpty(devid)) {
                builder.append("   devid:");
                builder.append(devid);
                builder.append("\n");
            }

            builder.append("}");
            return builder.toString();
        }
    }

    private Integer account_type;
    /**
     * Unlike most fields it gets no constructor default, so it stays null when absent and toString
     * prints "null" for it.
     */
    private Integer existing_device_count;
    private Boolean has_password;
    private String initial_quotalabel;
    private String lictype;
    /**
     * Both day counts are Double and default to 0.0, so fractional days are kept and an absent
     * value reads as 0.0, not null.
     */
    private Double left_days;
    /**
     * Stored as the raw string sent, empty by default, and never parsed to a date here.
     */
    private String not_after;
    private String quotalabel;
    private Tariff tariff;
    private Double total_days;
    private String tariff_name;
    private Integer trial;
    private List<Email> emaillist;
    private List<Device> devlist;
    private Integer user_device_limit;
    private Integer profile_pojo_version;

    /**
     * Defaults cover trial, tariff_name, has_password, account_type, lictype, not_after, both day
     * counts, both quota labels, tariff and both lists. existing_device_count, user_device_limit
     * and profile_pojo_version are left null.
     */
    public ProfileResponse() {
        trial = 0;
        tariff_name = "";
        has_password = false;
        account_type = 0;
        lictype = "";
        not_after = "";
        left_days = 0.0;
        total_days = 0.0;
        quotalabel = "";
        initial_quotalabel = "";
        tariff = new Tariff();
        emaillist = new ArrayList<>();
        devlist = new ArrayList<>();
    }

    public Integer getAccount_type() {
        return account_type;
    }

    public List<Device> getDevlist() {
        return devlist;
    }

    public List<Email> getEmaillist() {
        return emaillist;
    }

    public Integer getExisting_device_count() {
        return existing_device_count;
    }

    public Boolean getHas_password() {
        return has_password;
    }

    public String getInitial_quotalabel() {
        return initial_quotalabel;
    }

    public Double getLeft_days() {
        return left_days;
    }

    public String getLictype() {
        return lictype;
    }

    public String getNot_after() {
        return not_after;
    }

    public Integer getProfile_pojo_version() {
        return profile_pojo_version;
    }

    public String getQuotalabel() {
        return quotalabel;
    }

    public Tariff getTariff() {
        return tariff;
    }

    public String getTariff_name() {
        return tariff_name;
    }

    public Double getTotal_days() {
        return total_days;
    }

    public Integer getTrial() {
        return trial;
    }

    public Integer getUser_device_limit() {
        return user_device_limit;
    }

    public void setAccount_type(Integer account_type) {
        this.account_type = account_type;
    }

    public void setDevlist(List<Device> devlist) {
        this.devlist = devlist;
    }

    public void setEmaillist(List<Email> emaillist) {
        this.emaillist = emaillist;
    }

    public void setExisting_device_count(Integer existing_device_count) {
        this.existing_device_count = existing_device_count;
    }

    public void setHas_password(Boolean has_password) {
        this.has_password = has_password;
    }

    public void setInitial_quotalabel(String initial_quotalabel) {
        this.initial_quotalabel = initial_quotalabel;
    }

    public void setLeft_days(Double left_days) {
        this.left_days = left_days;
    }

    public void setLictype(String lictype) {
        this.lictype = lictype;
    }

    public void setNot_after(String not_after) {
        this.not_after = not_after;
    }

    public void setProfile_pojo_version(Integer profile_pojo_version) {
        this.profile_pojo_version = profile_pojo_version;
    }

    public void setQuotalabel(String quotalabel) {
        this.quotalabel = quotalabel;
    }

    public void setTariff(Tariff tariff) {
        this.tariff = tariff;
    }

    public void setTariff_name(String tariff_name) {
        this.tariff_name = tariff_name;
    }

    public void setTotal_days(Double total_days) {
        this.total_days = total_days;
    }

    public void setTrial(Integer trial) {
        this.trial = trial;
    }

    public void setUser_device_limit(Integer user_device_limit) {
        this.user_device_limit = user_device_limit;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("\nProfileResponse\n{");

        // The device block opens with " Device" and closes with " }". Null entries in devlist are
        // skipped, and the block is omitted entirely when the list is null or empty.
        if (devlist != null && !devlist.isEmpty()) {
            builder.append(" Device\n");
            for (Device device : devlist) {
                if (device != null) {
                    builder.append("    ");
                    builder.append(device.toString());
                    builder.append("\n");
                }
            }
            builder.append(" }");
            builder.append("\n");
        }

        // Scalar fields are printed unconditionally, so null values appear as the text "null"
        // through StringBuilder.append.
        builder.append(" trial:");
        builder.append(trial);
        builder.append("\n");

        builder.append(" tariff_name:");
        builder.append(tariff_name);
        builder.append("\n");

        builder.append(" existing_device_count:");
        builder.append(existing_device_count);
        builder.append("\n");

        builder.append(" has_password:");
        builder.append(has_password);
        builder.append("\n");

        builder.append(" account_type:");
        builder.append(account_type);
        builder.append("\n");

        builder.append(" lictype:");
        builder.append(lictype);
        builder.append("\n");

        builder.append(" not_after:");
        builder.append(not_after);
        builder.append("\n");

        builder.append(" left_days:");
        builder.append(left_days);
        builder.append("\n");

        builder.append(" quotalabel:");
        builder.append(quotalabel);
        builder.append("\n");

        builder.append(" initial_quotalabel:");
        builder.append(initial_quotalabel);
        builder.append("\n");

        builder.append(" tariff in app:");
        // Reads the field directly, so tariff must be non-null here; the constructor supplies one.
        builder.append(tariff.in_app);
        builder.append("\n");

        // Emails are listed only when present. Each entry's email field is read directly, so
        // entries must be non-null, and a null email prints as "null".
        if (emaillist != null && !emaillist.isEmpty()) {
            builder.append(" {\n");
            for (Email email : emaillist) {
                builder.append("    email: ");
                builder.append(email.email);
                builder.append("\n");
            }
            builder.append(" }\n");
        }

        // For example, with the defaults and no devices or emails, the output starts
        // "\nProfileResponse\n{ trial:0\n tariff_name:\n existing_device_count:null\n" and ends
        // with "}".
        builder.append("}");
        return builder.toString();
    }
}
