/*
 * Loads the activation state from a LicenseProvider and passes it to the view: onInitFailed is
 * signalled before the load, and onInitReady then onActivationStateChanged follow once a state
 * arrives.
 */
package idx.privacy.initialize;

import idx.privacy.model.ActivationState;
import idx.privacy.scan.LicenseProvider;

/**
 * Logic for initial app startup checks.
 */
public class InitializePresenter {
  InitializeView view;

  LicenseProvider stateSource;

  public InitializePresenter(InitializeView appFragment, LicenseProvider licenseSource) {
    this.view = appFragment;
    this.stateSource = licenseSource;
  }

  public void start() {

    LicenseProvider.LicenseCallback callback = new LicenseProvider.LicenseCallback() {
      @Override public void onState(ActivationState activationState) {
        view.onInitReady();
        view.onActivationStateChanged(activationState);
      }
    };
    // Called on every start, before loading begins, not only on an error.
    view.onInitFailed();
    stateSource.loadState(callback);
  }

}
