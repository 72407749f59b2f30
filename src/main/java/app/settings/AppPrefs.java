/*
 * Static getters and setters over one SharedPreferences file, "PRIVATE_WIFI_PREFS", reached
 * through the VPN configuration's application context on every call. Setters use apply(), so new
 * values are visible to later reads at once while the disk write happens in the background.
 * getApplicationId picks its source by build flavor. saveLocation keeps the previous coordinates
 * beside the new ones. Getters return null or a fixed default for keys never written.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;

public class AppPrefs {

    /**
     * Flavor one returns the value stored under "prefs_app_id_key", or null. Flavor two returns
     * the value under PrefKeys.appIdKey, or a fixed default. Flavor three picks one of two
     * constants from a boolean resource. Any other flavor returns the value under
     * PrefKeys.appIdKey or throws.
     */
    public static String getApplicationId() {

        Context context = AppPrefs.getAppContext();

        if (BuildFlavor.isFlavorOne()) {
            String storedAppId = getStoredAppId();
            if (storedAppId != null) {
                return storedAppId;
            } else {
                return null;
            }

        } else if (BuildFlavor.isFlavorTwo()) {
            SharedPreferences prefs = context.getSharedPreferences(
                    "PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE);
            // setAppId writes this key and "prefs_app_id_key" together, so both lookups see the
            // same id once it is set.
            String appId = prefs.getString(app.settings.PrefKeys.appIdKey, null);

            if (appId != null) {
                return appId;
            } else {
                return "ANDROID-DATACOMPRESS";
            }

        } else if (BuildFlavor.isFlavorThree()) {

            // The resource comes from the SDK's R class, so the answer is fixed at build time.
            boolean inStore = context.getResources().getBoolean(
                    com.jalmelor.pwfvpnsdk.R.bool.is_from_store);

            if (inStore) {
                return "ANDROID-EXAMPLEVPN-INAPP";
            } else {
                return "ANDROID-EXAMPLEVPN-NINAPP";
            }
        } else {

            SharedPreferences prefs = context.getSharedPreferences(
                    "PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE);

            String appId = prefs.getString(app.settings.PrefKeys.appIdKey, null);

            if (appId != null) {
                return appId;
            } else {
                // This happens in the default flavor when setAppId has never stored an id.
                throw new IllegalStateException("Can't create Application ID");
            }
        }
    }

    /**
     * Shared read helper; it returns defaultValue when the key is absent.
     */
    private static String getPref(String prefName, String defaultValue) {

        Context context = AppPrefs.getAppContext();
        SharedPreferences prefs = context.getSharedPreferences(
                "PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE);
        return prefs.getString(prefName, defaultValue);
    }

    public static void setNewServerListVersion(int version) {

        SharedPreferences.Editor editor = getAppContext().getSharedPreferences(
                "PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE).edit();

        editor.putInt("new_server_list_version", version);
        editor.apply();
    }

    public static void saveLocation(Location newLocation) {

        Context context = AppPrefs.getAppContext();

        SharedPreferences prefs = context.getSharedPreferences(
                "PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE);

        // Returns -1 when no location was saved before, so the first save records -1 as the old
        // coordinates.
        float oldLat = prefs.getFloat("LAT", -1);
        float oldLng = prefs.getFloat("LONG", -1);

        SharedPreferences.Editor editor = prefs.edit();
        // For example, with LAT 10.5 and LONG 20.0 stored and a new location of 11, 21, the result
        // is OLD_LAT 10.5, OLD_LONG 20.0, LAT 11, LONG 21.
        editor.putFloat("OLD_LAT", oldLat);
        editor.putFloat("OLD_LONG", oldLng);
        // Coordinates are stored as floats, so only about seven significant digits of each double
        // survive.
        editor.putFloat("LAT", (float) newLocation.getLatitude());
        editor.putFloat("LONG", (float) newLocation.getLongitude());

        editor.apply();
    }

    public static void setAppId(String id) {

        Context aContext = AppPrefs.getAppContext();

        SharedPreferences prefs = aContext.getSharedPreferences(
                "PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE);

        // Two separate editors are each applied, one per key, so getApplicationId and
        // getStoredAppId return the same id.
        prefs.edit().putString(app.settings.PrefKeys.appIdKey, id).apply();
        prefs.edit().putString("prefs_app_id_key", id).apply();

    }

    private static Context getAppContext() {
        return VpnConfiguration.getApplicationContext();
    }

    public static void setClientIp(String clientIp) {

        SharedPreferences.Editor editor = getAppContext().getSharedPreferences(
                "PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE).edit();
        editor.putString("client_ip", clientIp);
        editor.apply();
    }

    private static void savePref(String prefName, String value) {
        SharedPreferences.Editor editor = getAppContext().getSharedPreferences(
                "PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE).edit();
        editor.putString(prefName, value);
        editor.apply();
    }

    public static String getDeviceId() {
        // Not stored; the id is derived again from the Android ID on each call.
        return DeviceIdGenerator.generateDeviceId();
    }

    public static void setDeviceName(String deviceName) {

        SharedPreferences.Editor editor = getAppContext().getSharedPreferences(
                "PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE).edit();

        editor.putString("device_name_key", deviceName);
        editor.apply();
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static void setEncryptedPassword(String encryptedPassword) {

        SharedPreferences.Editor editor = getAppContext().getSharedPreferences(
                "PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE).edit();
        editor.putString("encrypted_password_key", encryptedPassword);
        editor.apply();
    }

    public static int getNewServerListVersion() {

        // Returns 0 when no version has ever been saved.
        return getAppContext().getSharedPreferences(
                "PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE)
                .getInt("new_server_list_version", 0);
    }

    public static void setProfileName(String profileName) {
        savePref("profile_name", profileName);
    }

    public static String getProfileName() {
        // Returns "EXAMPLEVPN" until a profile name is saved.
        return getPref("profile_name", "EXAMPLEVPN");
    }

    public static void setServerIp(String serverIp) {

        SharedPreferences.Editor editor = getAppContext().getSharedPreferences(
                "PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE).edit();

        editor.putString("serverip", serverIp);
        editor.apply();
    }

    public static String getStoredAppId() {

        Context aContext = AppPrefs.getAppContext();

        SharedPreferences prefs = aContext.getSharedPreferences(
                "PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE);

        // Returns null until setAppId has run; flavor one of getApplicationId reads only this key.
        return prefs.getString("prefs_app_id_key", null);
    }

    public static void setServerName(String serverName) {
        savePref("servername", serverName);
    }

    public static String getClientIp() {

        return getAppContext().getSharedPreferences(
                "PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE)
                .getString("client_ip", null);
    }

    public static void setEmail(String email) {

        SharedPreferences.Editor editor = getAppContext().getSharedPreferences(
                "PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE).edit();

        editor.putString("email_key", email);
        editor.apply();
    }

    public static String getEncryptedPassword() {

        return getAppContext().getSharedPreferences(
                "PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE)
                .getString("encrypted_password_key", null);
    }

    public static String getServerIp() {

        return getAppContext().getSharedPreferences(
                "PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE)
                .getString("serverip", null);
    }

    public static String getServerName() {
        return getPref("servername", null);
    }

    public static String getEmail() {

        return getAppContext().getSharedPreferences(
                "PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE)
                .getString("email_key", null);
    }
}
