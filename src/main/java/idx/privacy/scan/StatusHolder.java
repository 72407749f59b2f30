package idx.privacy.scan;

/**
 * Only the score is kept; the label, package name and no-installer setters discard their arguments.
 */
public class StatusHolder {
    private int score = 0;

    public StatusHolder() {
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setLabel(String label) {

    }

    public void setPackageName(String packageName) {

    }

    public void setNoInstaller(boolean noInstaller) {

    }
}
