/*
 * Loads update-related data from a ScanEvents service and hands it to an UpdateView. It shows
 * progress before each request and hides it when the callback arrives. The view receives the value
 * first and the hide call second. Starting an update only opens the store page.
 */
package idx.privacy.update;

import idx.privacy.scan.ScanEvents;

import java.util.Date;

public class UpdatePresenter {

    private final ScanEvents updateService;
    private final UpdateView view;

    public UpdatePresenter(ScanEvents updateService, UpdateView view) {
        this.updateService = updateService;
        this.view = view;
    }

    /**
     * Slot 1 marks the definition load; the callback delivers version and date together, matching
     * the single onDefinitionLoaded call.
     */
    public void loadDefinitions() {
        view.showProgress(1);
        updateService.loadEngineState(new ScanEvents.DatedCallback() {
            @Override
            public void onDated(String version, Date date) {
                view.onDefinitionLoaded(version, date);
                view.hideProgress(1);
            }
        });
    }


    public void loadInstalledVersion() {
        view.showProgress(2);
        updateService.loadInstalledVersion(new ScanEvents.StringCallback() {
            @Override
            public void onString(String version) {
                view.onInstalledVersionLoaded(version);
                view.hideProgress(2);
            }
        });
    }

    /**
     * Uses the same progress slot 2 as loadInstalledVersion, so the first of the two to finish hides
     * progress for both.
     */
    public void loadPublishedVersion() {
        view.showProgress(2);
        updateService.loadPublishedVersion(new ScanEvents.StringCallback() {
            @Override
            public void onString(String version) {
                view.onPublishedVersionLoaded(version);
                view.hideProgress(2);
            }
        });
    }

    /**
     * Makes no version check itself; UpdateFragment calls it only when the installed and published
     * versions differ.
     */
    public void startUpdate() {
        updateService.openStorePage();
    }
}
