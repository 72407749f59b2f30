package idx.privacy.model;

import java.io.File;

/**
 * Wraps one File, as gathered by FileScanner's directory walk.
 */
public class FileItem {

    File file;

    public FileItem(File file, boolean selected) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
