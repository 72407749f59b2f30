package idx.privacy.model;

/**
 * Plain holder pairing a title with its count.
 */
public class ItemInfo {

    private int count;
    private String title;

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
