package idx.privacy.scan;

import EngineProvider.core.EngineManager;

import idx.privacy.PSApplication;
import idx.privacy.utilities.AppUtils;

import java.util.Date;

/**
 * Reads the engine state on the executor and hands it to the UI thread; the presenter argument
 * is ignored.
 */
class EngineStateTask implements Runnable {

    final ScanEvents.DatedCallback listener;

    EngineStateTask(ProtectionPresenter presenter, ScanEvents.DatedCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Status 0 is treated as not yet initialised, so the engine is initialised first,
        // before any state is read.
        if (EngineManager.getInstance().getStatus() == 0) {
            EngineManager.getInstance().init(PSApplication.getContext());
        }
        String state = EngineManager.getInstance().getState();
        Date date = EngineManager.getInstance().getDate();
        // State and date are captured here, so the UI sees values from this run even if the
        // engine changes later.
        AppUtils.postToUi(new EngineStateDelivery(this, state, date));

    }
}
