package idx.privacy.model;

/**
 * Records a media file's path and capture time, plus a video flag that callers set after
 * construction.
 */
public class FileRecord {

    private boolean video;
    /**
     * Stored exactly as passed; no unit conversion happens here.
     */
    private long dateTaken;
    private String path;

    /**
     * Only absolutePath and dateTaken are kept; video starts false.
     */
    public FileRecord(String id, String absolutePath, String bucket, long dateTaken) {
        this.path = absolutePath;
        this.dateTaken = dateTaken;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public String getPath() {
        return path;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
