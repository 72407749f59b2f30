package idx.privacy.realtime;

import android.os.FileObserver;

import java.io.File;

/**
 * Abstract class to represent a file change observer.
 **/
public abstract class FileChangeObserver extends FileObserver {
    /**
     * Starts with no file; subclasses supply their own watching and must implement stopWatching.
     */
    protected FileChangeObserver() {
        super((File) null);
    }

    /**
     * Stop watching the associated file for changes.
     */
    @Override
    abstract public void stopWatching();
}
