package idx.privacy.scan;

import idx.privacy.scan.AppListRepository;

import idx.privacy.PSApplication;
import idx.privacy.utilities.AppUtils;

import java.util.Date;

/**
 * Reads the repository state on the executor and hands it to the UI thread; the presenter argument
 * is ignored.
 */
class EngineStateTask implements Runnable {

    final ScanEvents.DatedCallback listener;

    EngineStateTask(ProtectionPresenter presenter, ScanEvents.DatedCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Status 0 is treated as not yet initialised, so the repository is initialised first,
        // before any state is read.
        if (AppListRepository.getInstance().getStatus() == 0) {
            AppListRepository.getInstance().init(PSApplication.getApp());
        }
        String state = AppListRepository.getInstance().getState();
        Date date = AppListRepository.getInstance().getDate();
        String tag = ProtectionPresenter.TAG;
        String s = "get engine state: " + state + date + " " + AppListRepository.getInstance().getStatus();
        // State and date are captured here, so the UI sees values from this run even if the
        // repository changes later.
        AppUtils.postToUi(new EngineStateDelivery(this, state, date));

    }
}
