package idx.privacy.model;

public class FileRecord {

    private boolean checked;
    private long size;
    private String name;

    /**
     * Only absolutePath and size are kept; checked starts false.
     */
    public FileRecord(String documentDrive, String absolutePath, String label, long size) {
        this.name = absolutePath;
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
