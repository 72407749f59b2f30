package idx.privacy.model;

/**
 * Plain holder pairing a path with its detection type.
 */
public class ItemInfo {

    private int detectionType;
    private String path;

    public int getDetectionType() {
        return detectionType;
    }

    public String getPath() {
        return path;
    }

    public void setDetectionType(int detectionType) {
        this.detectionType = detectionType;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
