package idx.privacy.model;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Holds one scanned app's display, package, permission and risk data, along with camera and
 * microphone whitelist flags. It implements raw Comparable so that sorting a list of items puts
 * the highest riskScore first. Everything else is plain getters and setters.
 */
public class AppItem implements Comparable {

    private String label;
    private String description;
    private int riskScore;
    private int source;
    private String path;
    /**
     * setPermissions stores the caller's list and getPermissions returns that same reference, so
     * later changes to it show through.
     */
    private List<SortableEntry> permissions;
    /**
     * Both whitelist flags start false until set.
     */
    private boolean cameraWhiteListed = false;
    private int riskLevel;
    private boolean micWhiteListed = false;
    private String installerPackage;
    private String packageName;

    public String getDescription() {
        return description;
    }

    public int getRiskLevel() {
        return riskLevel;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The raw Comparable takes Object, so comparing with anything other than an AppItem throws
     * ClassCastException at the cast.
     */
    @Override
    public int compareTo(Object o) {
        // Sorts by descending riskScore: items with 5 and 2 give 2 - 5 = -3, so the one with 5
        // comes first. Subtraction can overflow for extreme values.
        return ((AppItem)o).getRiskScore() - this.riskScore;
    }

    public String getPath() {
        return path;
    }

    public List<SortableEntry> getPermissions() {
        return permissions;
    }

    public int getRiskScore() {
        return riskScore;
    }

    public String getInstallerPackage() {
        return installerPackage;
    }

    /**
     * Returns the value given to setLabel; there is no separate name field.
     */
    public String getName() {
        return label;
    }

    public int getSource() {
        return source;
    }

    public boolean isCameraWhiteListed() {
        return cameraWhiteListed;
    }

    public boolean isMicWhiteListed() {
        return micWhiteListed;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(Drawable icon) {
    }

    public void setRiskLevel(int riskLevel) {
        this.riskLevel = riskLevel;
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

    public void setPermissions(List<SortableEntry> permissions) {
        this.permissions = permissions;
    }

    public void setRiskScore(int riskScore) {
        this.riskScore = riskScore;
    }

    public void setInstallerPackage(String installerPackage) {
        this.installerPackage = installerPackage;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setCameraWhiteListed(boolean cameraWhiteListed) {
        this.cameraWhiteListed = cameraWhiteListed;
    }

    public void setMicWhiteListed(boolean micWhiteListed) {
        this.micWhiteListed = micWhiteListed;
    }
}
