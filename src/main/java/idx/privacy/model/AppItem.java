package idx.privacy.model;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Raw Comparable, so compareTo with a non-AppItem throws ClassCastException.
 */
public class AppItem implements Comparable {

    private String label;
    private String description;
    private int sortOrder;
    private int count;
    private String path;
    private List<SortableEntry> files;
    private boolean selected = false;
    private int size;
    private boolean hidden = false;
    private String category;
    private String packageName;

    public String getDescription() {
        return description;
    }

    public int getSize() {
        return size;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public int compareTo(Object o) {
        // Sorts by descending sortOrder: items with 5 and 2 give 2 - 5 = -3, so the one with 5
        // comes first. Subtraction can overflow for extreme values.
        return ((AppItem)o).getSortOrder() - this.sortOrder;
    }

    public String getPath() {
        return path;
    }

    public List<SortableEntry> getFiles() {
        return files;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The icon is discarded; nothing stores it.
     */
    public void setIcon(Drawable icon) {
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFiles(List<SortableEntry> files) {
        this.files = files;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
