package com.jalmelor.pwfvpnsdk.services.pojo;

import com.jalmelor.pwfvpnsdk.PwfAPIService;

import java.util.List;

/**
 * Reply to service/get: the account's services with their settings. A setting's concrete class
 * comes from its "type" (ServiceSettingDeserializer); the current values come from the service's
 * "user_settings" string (ServiceTypeAdapterFactory).
 */
public class GetServicesResponse extends BaseResponse {

    /**
     * Null when the reply has no services field, because Gson leaves missing fields unset.
     */
    private List<Service> services;

    public List<Service> getServices() {
        return services;
    }

    public static class Service {
        private String id;
        private String name;
        /**
         * False when the reply omits active.
         */
        private boolean active;
        private List<ServiceSetting> settings;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isActive() {
            return active;
        }

        public List<ServiceSetting> getSettings() {
            return settings;
        }
    }

    public abstract static class ServiceSetting {
        private String id;
        private String name;
        /**
         * Gson skips transient fields, so type stays null until setType is called.
         */
        private transient PwfAPIService.VpnServiceSettingType type;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public PwfAPIService.VpnServiceSettingType getType() {
            return type;
        }

        public void setType(PwfAPIService.VpnServiceSettingType type) {
            this.type = type;
        }
    }

    /**
     * A setting that takes one of values; the current value is an index into values.
     */
    public static class ListServiceSetting extends ServiceSetting {
        private List<String> values;
        /**
         * currentValueIndex is 0 unless set. With values ["a", "b", "c"], index 1 means "b".
         * Nothing here checks the index against the size of values.
         */
        private int currentValueIndex;

        public List<String> getValues() {
            return values;
        }

        public int getCurrentValueIndex() {
            return currentValueIndex;
        }

        public void setCurrentValueIndex(int currentValueIndex) {
            this.currentValueIndex = currentValueIndex;
        }
    }

    /**
     * A setting that takes a number from min to max.
     */
    public static class RangeServiceSetting extends ServiceSetting {
        private int min;
        private int max;
        /**
         * Nothing here keeps currentValue between min and max.
         */
        private int currentValue;

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }

        public int getCurrentValue() {
            return currentValue;
        }

        public void setCurrentValue(int currentValue) {
            this.currentValue = currentValue;
        }
    }
}
