/*
 * Holds the preference key under which AppPrefs stores the application id.
 */
package app.settings;

public final class PrefKeys {

    public static String appIdKey = "APP_ID_KEY";
}
