/*
 * Posted to the UI thread by FileScanRunnable to hand the scanned records to that scan's
 * FileCallback.
 */
package idx.privacy.scan;

import java.util.List;

class DeliverFilesRunnable implements Runnable {

    final FileScanRunnable scan;
    final List records;

    DeliverFilesRunnable(FileScanRunnable scan, List records) {
        this.scan = scan;
        this.records = records;
    }

    @Override
    public void run() {
        scan.callback.onFiles(records);
    }

}
