/*
 * Extends Gson's parsing of GetServicesResponse.Service so that its user_settings string sets the
 * current values of the service's already-parsed settings. The default adapter builds the Service
 * from a JSON tree, and each "id:value" pair in that string is then matched to a setting by id and
 * applied as a list index or a range value. Bad pairs are logged and skipped, and writing is left
 * entirely to the default adapter.
 */
package com.jalmelor.pwfvpnsdk.services;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Adapter for parse user service settings.
 */
public class ServiceTypeAdapterFactory implements TypeAdapterFactory {
    private static final String TAG = "ServiceTypeAdapterFactory";

    @Override
    public final <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {
        Class<T> rawType = (Class<T>) type.getRawType();
        if (rawType != GetServicesResponse.Service.class) {
            return null; // this factory only handles GetServicesResponse.Service
        }
        // getDelegateAdapter skips this factory, so the default Service adapter does the field
        // mapping without recursing back here.
        final TypeAdapter delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter elementAdapter = gson.getAdapter(JsonElement.class);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                // Reading the whole object as a tree lets user_settings be inspected and the same
                // tree then be handed to the delegate.
                JsonElement serviceJE = (JsonElement) elementAdapter.read(in);
                JsonElement userSettingsJE = serviceJE.getAsJsonObject().get("user_settings");
                T ret = (T) delegate.fromJsonTree(serviceJE);
                GetServicesResponse.Service service = (GetServicesResponse.Service) ret;
                if (userSettingsJE != null && !userSettingsJE.isJsonNull()) {
                    String userSettings = userSettingsJE.getAsString();
                    Map<String, GetServicesResponse.ServiceSetting> settingsMap = new HashMap<String, GetServicesResponse.ServiceSetting>();
                    // Settings are indexed by id, with a later duplicate replacing an earlier one;
                    // getSettings() must be non-null whenever user_settings is present.
                    for (GetServicesResponse.ServiceSetting setting : service.getSettings()) {
                        settingsMap.put(setting.getId(), setting);
                    }
                    // For "speed:2,port:443", the pairs are speed with 2 and port with 443.
                    for (String userSetting : userSettings.split(",")) {
                        String[] splited = userSetting.split(":");
                        // "a:" splits to ["a"] because trailing empty strings are dropped, so it
                        // is skipped here; "a:1:2" passes with value 1.
                        if (splited.length < 2) {
                            Timber.w("Incorrect user setting value: " + userSetting + ", ignore it.");
                            continue;
                        }
                        String id = splited[0];
                        String value = splited[1];
                        // Mostly catches an empty id, as in ":5", which splits to an empty string
                        // and "5".
                        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(value)) {
                            Timber.w("User setting id or value is null, ignore it.");
                            continue;
                        }
                        int intValue;
                        try {
                            // Non-integer values such as "1.5" are skipped.
                            intValue = Integer.parseInt(value);
                        } catch (NumberFormatException e) {
                            Timber.w("Incorrect user setting value: " + userSetting + ", ignore it.");
                            continue;
                        }
                        GetServicesResponse.ServiceSetting setting = settingsMap.get(id);
                        if (setting == null) {
                            Timber.w("User setting object for value from user settings string doesn't exist, ignore it.");
                            continue;
                        }
                        // For list settings the number is an index, and for range settings it is
                        // the value itself; other subclasses are logged and skipped.
                        if (setting instanceof GetServicesResponse.ListServiceSetting) {
                            ((GetServicesResponse.ListServiceSetting) setting).setCurrentValueIndex(intValue);
                            continue;
                        }
                        if (setting instanceof GetServicesResponse.RangeServiceSetting) {
                            ((GetServicesResponse.RangeServiceSetting) setting).setCurrentValue(intValue);
                            continue;
                        }
                        Timber.w("Unknown type of user settings object. Ignore setting.");

                    }
                }
                // ret is the same object as service, so the settings changed above are part of the
                // result.
                return ret;
            }
        };
    }
}
