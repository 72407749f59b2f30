package idx.privacy.scan;

/**
 * Only the count is kept; the label, tag and flag setters discard their arguments.
 */
public class StatusHolder {
    private int count = 0;

    public StatusHolder() {
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String name) {

    }

    public void setTag(String calendarId) {

    }

    public void setFlag(boolean b) {

    }
}
