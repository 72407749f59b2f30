/*
 * Holds the ads switch, false on load; needs PSApplication's context set first.
 */
package idx.privacy;

public class AppFlags {

    public static boolean adsEnabled;

    static {
        PSApplication.isPremiumActive();
        adsEnabled = false;
    }
}
