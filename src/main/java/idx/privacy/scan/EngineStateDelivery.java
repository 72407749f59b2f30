/*
 * Runnable that EngineStateTask posts to the UI thread; it passes the captured state string and
 * date to the task's listener.
 */
package idx.privacy.scan;

import java.util.Date;

class EngineStateDelivery implements Runnable {
    final EngineStateTask task;
    final String state;
    final Date date;

    EngineStateDelivery(EngineStateTask task, String state, Date date) {
        this.task = task;
        this.state = state;
        this.date = date;
    }

    @Override
    public void run() {
        task.listener.onDated(state, date);
    }
}
