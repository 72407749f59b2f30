package idx.privacy.model;

/**
 * Holds a named entry with a description and level, ordered by the text after the last dot in its
 * name.
 */
public class SortableEntry implements Comparable<SortableEntry> {

    private String name;
    private String description;
    private int level;

    @Override
    public int compareTo(SortableEntry obj) {
        // A null name on either side makes the pair compare equal.
        if (name == null || obj.name == null) {
            return 0;
        } else {
            // For example, "android.permission.CAMERA" gives "CAMERA", and a name with no dot is
            // used whole.
            String[] piece = name.split("\\.");
            String ext1 = piece[piece.length - 1];
            piece = obj.name.split("\\.");
            String ext2 = piece[piece.length - 1];
            // Ignores case, so "camera" and "CAMERA" compare equal.
            return ext1.compareToIgnoreCase(ext2);
        }
    }

    public String getDescription() {
        return description;
    }

    public int getLevel() {
        return level;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
