/*
 * Holds a mutable static set of package names, this app's own among them. The set is built when
 * the class loads, so the application context must exist by first access.
 */
package idx.privacy.scan;

import idx.privacy.PSApplication;

import java.util.Arrays;
import java.util.HashSet;

public class AppWhitelist {
    public static HashSet<String> trustedPackages = new HashSet<>(Arrays.asList(
            PSApplication.getContext().getPackageName(),
            "mobileshield.antivirus",
            "shieldsoftdev.litecleaner",
            "privacy.shield"
    ));
}
