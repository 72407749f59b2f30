package idx.privacy.realtime;

import android.database.ContentObserver;

/**
 * Base class to represent a content change observer.
 **/
public class ContentChangeObserver extends ContentObserver {

    /**
     * Passes no handler, so change callbacks are not bound to a specific thread's handler.
     */
    protected ContentChangeObserver() {
        super(null);
    }


}
