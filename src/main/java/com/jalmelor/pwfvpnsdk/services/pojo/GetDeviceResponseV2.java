/*
 * Maps a device lookup reply shaped as data → device into nested Data and Device objects. This
 * Device is its own class, with name, HWID, partner_login, services and swapped, separate from
 * CreateDeviceResponseV2.Device.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

import com.google.gson.annotations.SerializedName;

public class GetDeviceResponseV2 extends BaseResponse {

    public static class Data {
        private Device device;

        public Device getDevice() {
            return device;
        }

        public void setDevice(Device device) {
            this.device = device;
        }
    }

    public static class Device {
        @SerializedName("device_name")
        private String deviceName;
        @SerializedName("HWID")
        private String hwid;
        @SerializedName("partner_login")
        private String partnerLogin;
        /**
         * Kept as one raw string and not parsed here.
         */
        private String services;
        /**
         * Boxed Integer, so a missing "swapped" key leaves null, which differs from an explicit 0.
         */
        private Integer swapped;

        public String getDeviceName() {
            return deviceName;
        }

        public String getHWID() {
            return hwid;
        }

        public String getPartnerLogin() {
            return partnerLogin;
        }

        public String getServices() {
            return services;
        }

        public Integer getSwapped() {
            return swapped;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setHWID(String hwid) {
            this.hwid = hwid;
        }

        public void setPartnerLogin(String partnerLogin) {
            this.partnerLogin = partnerLogin;
        }

        public void setServices(String services) {
            this.services = services;
        }

        public void setSwapped(Integer swapped) {
            this.swapped = swapped;
        }
    }

    /**
     * Null when the reply has no "data" object, so check it and getDevice() before reading fields.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
