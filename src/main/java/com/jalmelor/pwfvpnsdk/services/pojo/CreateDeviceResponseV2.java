/*
 * Maps a device-creation reply shaped as data → device → {created_at, device_name, HWID,
 * updated_at} into nested Data and Device objects, alongside the inherited status fields.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

import com.google.gson.annotations.SerializedName;

public class CreateDeviceResponseV2 extends BaseResponse {

    /**
     * All four fields are kept as raw strings; the timestamps are not parsed, so any date handling
     * is left to the caller.
     */
    public static class Device {

        @SerializedName("created_at")
        private String createdAt;
        @SerializedName("device_name")
        private String deviceName;
        /**
         * Gson reads the upper-case JSON key "HWID" into this field, which getHWID and setHWID
         * expose.
         */
        @SerializedName("HWID")
        private String hwid;
        @SerializedName("updated_at")
        private String updatedAt;

        public String getCreatedAt() {
            return createdAt;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getHWID() {
            return hwid;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setHWID(String hwid) {
            this.hwid = hwid;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }
    }

    public static class Data {
        private Device device;

        public Device getDevice() {
            return device;
        }

        public void setDevice(Device device) {
            this.device = device;
        }
    }

    /**
     * Null when the reply has no "data" object, and Data.device is likewise null when "device" is
     * absent, so both levels need a check.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
