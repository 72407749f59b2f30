package app.logging;

import app.settings.DebugFlags;
import util.log.Logger;

public class AppLogger {

    /**
     * Read once at class load, so toggling DebugFlags.debugLogging afterwards has no effect here.
     */
    private static final boolean enabled = DebugFlags.debugLogging;

    public static void logError(String tag, String message, Throwable th) {

        // The tag argument is unused; only the message and throwable are logged.
        if (enabled)
            Logger.log(message, th);
    }
}
