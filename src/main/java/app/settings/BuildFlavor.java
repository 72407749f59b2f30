package app.settings;

/**
 * The build flavour of the SDK. This build is none of the three named flavours, so AppPrefs reads
 * the application id that Init.initSDK stored.
 */
public class BuildFlavor {

    /**
     * 0 matches none of the three checks below, so each one returns false. The value is a
     * compile-time constant that callers copy in, so changing it needs them rebuilt.
     */
    static final int FLAVOR = 0;

    public static boolean isFlavorOne() {
        return FLAVOR == 1;
    }

    public static boolean isFlavorTwo() {
        return FLAVOR == 2;
    }

    public static boolean isFlavorThree() {
        return FLAVOR == 3;
    }
}
