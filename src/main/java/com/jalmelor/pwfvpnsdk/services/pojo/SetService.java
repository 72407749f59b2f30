/*
 * Holds a service id with its list of id/value settings. There are no SerializedName mappings, so
 * Gson keys must equal the field names. toString renders both levels of the structure.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

import java.util.List;

public class SetService {

    private String id;
    /**
     * Stays null until it is set or filled from input, and toString then prints "settings=null".
     */
    private List<SetSetting> settings;

    public String getId() {

        return id;
    }

    public List<SetSetting> getSettings() {

        return settings;
    }

    public void setId(String id) {

        this.id = id;
    }

    public void setSettings(List<SetSetting> settings) {

        this.settings = settings;
    }

    @Override
    public String toString() {
        return "SetService{" +
                "id='" + id + '\'' +
                ", settings=" + settings +
                '}';
    }

    public static class SetSetting {
        private String id;

        public String getId() {

            return id;
        }

        public String getValue() {

            return value;
        }

        public void setId(String id) {

            this.id = id;
        }

        public void setValue(String value) {

            this.value = value;
        }

        @Override
        public String toString() {
            return "SetSetting{" +
                    "id='" + id + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }

        /**
         * Declared after the methods, but Java lets the accessors and toString above use it
         * regardless of textual order.
         */
        private String value;
    }
}
