/*
 * Declares callback-based operations for versions, engine state and protection status. Results
 * come back as a string, a boolean, or a version string paired with a date.
 */
package idx.privacy.scan;

import java.util.Date;

public interface ScanEvents {

    public interface DatedCallback {

        void onDated(String version, Date date);

    }

    public interface StringCallback {

        void onString(String value);

    }

    public interface BooleanCallback {

        void onBoolean(boolean value);

    }

    void loadPublishedVersion(StringCallback callback);
    void loadEngineState(DatedCallback callback);

    void setProtectionActive(boolean active, BooleanCallback callback);

    void openStorePage();

    void loadInstalledVersion(StringCallback callback);

}
