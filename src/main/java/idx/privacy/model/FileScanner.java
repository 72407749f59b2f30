package idx.privacy.model;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import idx.privacy.documentscanner.filetypes.SensitiveDataPatterns;

/**
 * Static helpers for walking a directory tree and recognising document files. collectFiles goes
 * depth-first and appends a FileItem for each non-directory entry to the caller's list.
 * isDocumentFile checks a path's ending against SensitiveDataPatterns.fileExtensions.
 */
public class FileScanner {

    static {
        // Extension lists are built here but not kept
        Arrays.asList(".apk");
        Arrays.asList(".mp3", ".wma", ".wav", ".m4a");
        Arrays.asList(".jpg", ".jpeg", ".bmp", ".png");
        Arrays.asList(".mp4", ".3gp", ".mkv", ".flv", ".avi", ".mov", ".f4v");
    }

    public static List<FileScanner> instances = new ArrayList<>();

    public static void collectFiles(File workingDir, List<FileItem> filePaths) {

        // listFiles returns null when workingDir is not a directory or cannot be read, so such
        // paths and empty directories add nothing.
        File[] files = workingDir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    collectFiles(file, filePaths);
                } else {
                    FileItem fileItem = new FileItem(file, false);
                    filePaths.add(fileItem);
                }
            }
        }
    }

    public static boolean isDocumentFile(File file) {
        for (String ext : SensitiveDataPatterns.fileExtensions) {
            // The match is case-sensitive, so an uppercase extension misses a lowercase entry; the
            // first match returns at once.
            if (file.getAbsolutePath().endsWith(ext)) {
                return true;
            }
        }

        return false;
    }

    public void setCancelled(boolean cancelled) {
    }

    public void setMessage(String message) {
    }

    public void setScanning(boolean scanning) {
    }

    public void setStatus(String status) {
    }
}
