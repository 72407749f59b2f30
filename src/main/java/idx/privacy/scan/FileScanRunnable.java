/*
 * Lists the application's images directory on a worker thread and turns each entry into a
 * FileRecord. The finished list is then posted back through DeliverFilesRunnable.
 */
package idx.privacy.scan;

import idx.privacy.PSApplication;
import idx.privacy.model.FileRecord;
import idx.privacy.utilities.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class FileScanRunnable implements Runnable {

    final MediaSource.FileCallback callback;

    FileScanRunnable(MediaStoreSource mediaStoreSource, MediaSource.FileCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        File imagesDir = new File(PSApplication.getImagesDirPath());
        // listFiles returns null when the path is not a directory or cannot be read; the callback
        // then still gets an empty list.
        File[] files = imagesDir.listFiles();

        List<FileRecord> records = new ArrayList<>();

        if (files != null) {
            for (File file : files) {
                // Records carry no media id and a dateTaken of 0, with the directory path as their
                // bucket.
                FileRecord record = new FileRecord("", file.getAbsolutePath(), PSApplication.getImagesDirPath(), 0);
                // Names starting with "v" get the same flag as media store videos
                if (file.getName().startsWith("v")) {
                    record.setVideo(true);
                }
                records.add(record);
            }
        }

        AppUtils.postToUi(new DeliverFilesRunnable(this, records));
    }
}
