/*
 * Global, mutable logging switches; both start off.
 */
package app.settings;

public class DebugFlags {

    /**
     * Logging flags.
     *
     */
    public static boolean debugLogging = false;
    public static boolean verboseLogging = false;
}
