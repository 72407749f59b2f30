package idx.privacy.menu;

import idx.privacy.BaseFragment;
import idx.privacy.activation.ActivationHandler;

/**
 * One drawer entry: a screen (fragmentClass) or an action (handler).
 */
public class MenuItemData {

    public final String title;
    public final int icon;
    public final boolean disabled;
    public final int id;
    /** Passed to the screen as its "tag" argument. */
    public int tag;
    public Class<? extends BaseFragment> fragmentClass;
    public ActivationHandler handler;

    public MenuItemData(String title, int icon, boolean disabled, int id) {
        this.title = title;
        this.icon = icon;
        this.disabled = disabled;
        this.id = id;
        // tag starts out equal to id. A screen that needs a different argument sets it after
        // construction.
        this.tag = id;
    }

    public BaseFragment createFragment() {
        try {
            // fragmentClass needs a no-argument constructor it can reach. Calling this on an entry
            // without fragmentClass throws NullPointerException.
            return fragmentClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot create " + fragmentClass, e);
        }
    }
}
