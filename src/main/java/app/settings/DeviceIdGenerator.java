/*
 * Builds a device id string as a UUID from the device's Android ID. The high 64 bits hold the
 * Android ID string's hashCode, and the low 64 bits are a fixed constant. The same Android ID
 * therefore always yields the same id.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;

import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;

import java.util.UUID;

public class DeviceIdGenerator {

    @SuppressLint("HardwareIds")
    public static String generateDeviceId() {

        Context appContext = VpnConfiguration.getApplicationContext();

        // Concatenating with "" turns a null result into the text "null", so hashCode never sees
        // null. The int hash is sign-extended to fill the UUID's upper 64 bits.
        String androidId = ""
                + android.provider.Settings.Secure.getString(
                appContext.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // Stable UUID derived from the Android ID
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) 3392903 << 32) | 3392903);

        return deviceUuid.toString();
    }
}
