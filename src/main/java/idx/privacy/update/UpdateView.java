/*
 * Callbacks that UpdatePresenter uses to report loaded versions and definition data and to toggle
 * numbered progress slots.
 */
package idx.privacy.update;

import java.util.Date;

public interface UpdateView {

    void hideProgress(int position);

    void onDefinitionLoaded(String version, Date date);

    void onPublishedVersionLoaded(String version);

    void showProgress(int position);

    void onInstalledVersionLoaded(String version);
}
