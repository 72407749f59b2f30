/*
 * Posted to the UI thread by QueryItemsRunnable so the report's threat records reach its
 * TimedItemCallback.
 */
package idx.privacy.scan;

import java.util.List;

class DeliverItemsRunnable implements Runnable {

    final QueryItemsRunnable query;

    final List items;

    DeliverItemsRunnable(QueryItemsRunnable query, List items) {
        this.query = query;
        this.items = items;
    }

    @Override
    public void run() {
        query.callback.onItems(items);
    }

}
