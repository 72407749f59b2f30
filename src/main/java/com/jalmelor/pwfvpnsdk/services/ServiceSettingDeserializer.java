/*
 * Turns one service setting JSON object into the concrete setting class named by its "type" field
 * and tags it with the matching VpnServiceSettingType. Missing or unknown types yield null instead
 * of an exception.
 */
package com.jalmelor.pwfvpnsdk.services;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.jalmelor.pwfvpnsdk.PwfAPIService;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

import timber.log.Timber;

public class ServiceSettingDeserializer implements JsonDeserializer<GetServicesResponse.ServiceSetting> {
    public static final String TAG = "ServiceSettingDeserializer";

    /**
     * Keys must match the "type" string exactly; "list" and "range" are the only ones.
     */
    private static Map<String, SettingTypeDescriptor> map = new TreeMap<>();

    static {
        map.put("list", new SettingTypeDescriptor(GetServicesResponse.ListServiceSetting.class, PwfAPIService.VpnServiceSettingType.VPN_SERVICE_SETTING_LIST));
        map.put("range", new SettingTypeDescriptor(GetServicesResponse.RangeServiceSetting.class, PwfAPIService.VpnServiceSettingType.VPN_SERVICE_SETTING_RANGE));
    }

    @Override
    public GetServicesResponse.ServiceSetting deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Throws if the element is not a JSON object.
        JsonElement typeJE = json.getAsJsonObject().get("type");
        if (typeJE == null) {
            Timber.w("Service setting type doesn't present");
            return null;
        }
        // getAsString accepts a JSON number too, so 5 becomes "5", which then fails the lookup.
        String type = typeJE.getAsString();
        SettingTypeDescriptor descriptor = map.get(type);
        if (descriptor == null) {
            Timber.w("Unknown service setting type: " + type);
            return null;
        }

        // Deserializing as the concrete class fills its specific fields; the type is then set from
        // the descriptor rather than read from JSON.
        GetServicesResponse.ServiceSetting res = context.deserialize(json, descriptor.clazz);
        res.setType(descriptor.type);
        return res;
    }

    private static class SettingTypeDescriptor {

        public Class clazz;
        public PwfAPIService.VpnServiceSettingType type;

        public SettingTypeDescriptor(Class clazz, PwfAPIService.VpnServiceSettingType type) {
            this.clazz = clazz;
            this.type = type;
        }
    }
}
