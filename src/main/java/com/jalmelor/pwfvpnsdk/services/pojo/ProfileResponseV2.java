/*
 * Binds a profile reply through Gson. The outer class adds one Data object to BaseResponse, and
 * Data holds the license details and a loosely typed user list. SerializedName maps the
 * license_info and total_days keys, and all other keys must equal the field names. Values are
 * stored as received, so the dates and the status stay strings.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile response version 2
 */
public class ProfileResponseV2 extends BaseResponse {

    /**
     * Null when the reply has no data key, so check it before reading the license info.
     */
    private Data data;

    public Data getData() {

        return data;
    }

    public void setData(Data data) {

        this.data = data;
    }

    /**
     * Contains the license information
     */
    public static class LicenseInfo {
        private String code;
        private String ends;
        private String name;
        private String starts;
        private String status;
        /**
         * Boxed Double, so a missing total_days reads as null rather than 0.
         */
        @SerializedName("total_days")
        private Double totalDays;

        public String getCode() {

            return code;
        }

        public String getEnds() {

            return ends;
        }

        public String getName() {

            return name;
        }

        public String getStarts() {

            return starts;
        }

        public String getStatus() {

            return status;
        }

        public Double getTotalDays() {

            return totalDays;
        }

        public void setCode(String code) {

            this.code = code;
        }

        public void setEnds(String ends) {

            this.ends = ends;
        }

        public void setName(String name) {

            this.name = name;
        }

        public void setStarts(String starts) {

            this.starts = starts;
        }

        public void setStatus(String status) {

            this.status = status;
        }

        public void setTotalDays(Double totalDays) {

            this.totalDays = totalDays;
        }

    }

    /**
     * Contains the data received from the profile response
     */
    public static class Data {
        @SerializedName("license_info")
        private LicenseInfo licenseInfo;
        /**
         * Starts empty, so an absent user key leaves an empty list when Gson builds the object
         * through its no-argument constructor. Elements stay as Gson's generic values, such as
         * maps, strings and doubles.
         */
        private List<Object> user = new ArrayList<>();

        public LicenseInfo getLicenseInfo() {


            return licenseInfo;
        }

        public List<Object> getUser() {


            return user;
        }

        public void setLicenseInfo(LicenseInfo licenseInfo) {


            this.licenseInfo = licenseInfo;
        }

        public void setUser(List<Object> user) {


            this.user = user;
        }

    }

}
