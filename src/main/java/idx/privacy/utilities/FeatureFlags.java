/*
 * Process-wide mutable flags held in static fields, shared by every reader.
 */
package idx.privacy.utilities;

public class FeatureFlags {

    public static boolean enabled = true;

    public static boolean appWasPaused;

}
