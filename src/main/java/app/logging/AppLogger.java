/*
 * Logs errors through Timber, gated by a debug flag.
 */
package app.logging;

import app.settings.DebugFlags;
import timber.log.Timber;

public class AppLogger {

    /**
     * Read once when the class loads; later changes to DebugFlags.debugLogging have no effect
     * here.
     */
    private static final boolean enabled = DebugFlags.debugLogging;

    public static void logError(String tag, String message, Throwable th) {

        if (enabled)
            Timber.e(th, message);
    }
}
