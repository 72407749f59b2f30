package idx.privacy.menu;

import android.content.Context;

/**
 * Decides per context whether a menu item is shown.
 */
public interface ActivationHandler {
    boolean isVisible(Context context);
}
