package idx.privacy.initialize;

import idx.privacy.model.ActivationState;

/**
 * Callbacks from the startup presenter to the initialize screen.
 */
interface InitializeView {

  /**
   * Sent by the presenter at start, before the license request.
   */
  void onInitFailed();

  void onInitReady();

  void onActivationStateChanged(ActivationState state);

}
