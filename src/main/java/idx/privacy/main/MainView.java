/*
 * Callbacks the presenter uses to show progress and toggle actions.
 */
package idx.privacy.main;

public interface MainView {
	void showProgress();

	void hideProgress();

	void setActionsEnabled(boolean isRunning);
}
