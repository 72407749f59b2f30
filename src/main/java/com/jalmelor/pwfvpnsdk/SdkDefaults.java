package com.jalmelor.pwfvpnsdk;

/**
 * The settings the SDK starts with: no debug or verbose logging.
 */
public class SdkDefaults {
    /**
     * Both start false, as Java field defaults; SdkSettings.apply copies them into DebugFlags.
     */
    boolean debugLogging;
    boolean verboseLogging;

    public static SdkDefaults create() {
        return new SdkDefaults();
    }
}
