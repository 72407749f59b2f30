package com.jalmelor.pwfvpnsdk;

import app.settings.DebugFlags;

/**
 * Applies a set of SDK settings to the flags the SDK reads.
 */
public class SdkSettings {

    private static final SdkSettings instance = new SdkSettings();

    public static SdkSettings getInstance() {
        return instance;
    }

    /**
     * Overwrites both DebugFlags values, so the last apply wins; defaults must not be null.
     */
    public void apply(SdkDefaults defaults) {
        DebugFlags.debugLogging = defaults.debugLogging;
        DebugFlags.verboseLogging = defaults.verboseLogging;
    }
}
