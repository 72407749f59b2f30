/*
 * Loads an ActivationState and hands it to a LicenseCallback.
 */
package idx.privacy.scan;

import idx.privacy.model.ActivationState;

public interface LicenseProvider {

    public interface LicenseCallback {

        void onState(ActivationState state);

    }

    void loadState(LicenseCallback callback);

}
