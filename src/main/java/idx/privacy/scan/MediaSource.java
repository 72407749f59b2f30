/*
 * Contract for loading device media records and the app's own image files, each through its own
 * single-method callback.
 */
package idx.privacy.scan;

import idx.privacy.model.FileRecord;

import java.util.List;

public interface MediaSource {

    public interface MediaCallback {

        void onMedia(final List<FileRecord> records);

    }

    public interface FileCallback {

        void onFiles(final List<FileRecord> records);

    }

    void loadMedia(MediaCallback callback);
    void loadFiles(FileCallback callback);

}
