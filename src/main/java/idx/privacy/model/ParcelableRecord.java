package idx.privacy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A mutable record that Android can pass between components as a Parcelable. writeToParcel
 * flattens every field in a fixed sequence. The Parcel constructor, reached through CREATOR, reads
 * them back in the same sequence and with the same types, so the two lists must be changed
 * together.
 */
public class ParcelableRecord implements Parcelable {
    private long id;
    private long reportId;
    private String title;
    private String artist;
    private long duration;
    private int action;
    private int[] ranges;
    private boolean featured;

    private boolean deleted;
    private String path;
    private String createdAt;
    private int count;
    private String updatedAt;
    private String cause;
    private String archivePath;
    private String installedAppPackage;
    private int maliciousScore;

    /**
     * Leaves every field at its default: zero, false or null.
     */
    public ParcelableRecord() {
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setArchivePath(String archivePath) {
        this.archivePath = archivePath;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInstalledAppPackage(String installedAppPackage) {
        this.installedAppPackage = installedAppPackage;
    }

    public void setMaliciousScore(int maliciousScore) {
        this.maliciousScore = maliciousScore;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setReportId(long reportId) {
        this.reportId = reportId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCause() {
        return cause;
    }

    public String getPath() {
        return path;
    }

    public boolean isDeleted() {
        return deleted;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(this.id);
        dest.writeLong(this.reportId);
        // writeString accepts null, and readString gives null back, so unset strings survive the
        // round trip.
        dest.writeString(this.title);
        dest.writeString(this.artist);
        dest.writeLong(this.duration);
        dest.writeInt(this.action);
        // The array length is written first (-1 for null), and createIntArray uses it, so a null
        // ranges comes back as null.
        dest.writeIntArray(this.ranges);
        // Each boolean goes out as one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(featured ? (byte) 1 : (byte) 0);
        dest.writeByte(deleted ? (byte) 1 : (byte) 0);
        // createdAt is written before path, and the constructor reads them in that same order.
        dest.writeString(this.createdAt);
        dest.writeString(this.path);
        dest.writeInt(this.count);
        dest.writeString(this.cause);
        dest.writeString(this.updatedAt);
        dest.writeString(this.archivePath);
        dest.writeString(this.installedAppPackage);
        dest.writeInt(this.maliciousScore);
    }

    /**
     * Each read must match the write at the same position; reading one out of order shifts every
     * later value into the wrong field.
     */
    protected ParcelableRecord(Parcel in) {
        this.id = in.readLong();
        this.reportId = in.readLong();
        this.title = in.readString();
        this.artist = in.readString();
        this.duration = in.readLong();
        this.action = in.readInt();
        this.ranges = in.createIntArray();
        this.featured = in.readByte() != 0;
        this.deleted = in.readByte() != 0;
        this.createdAt = in.readString();
        this.path = in.readString();
        this.count = in.readInt();
        this.cause = in.readString();
        this.updatedAt = in.readString();
        this.archivePath = in.readString();
        this.installedAppPackage = in.readString();
        this.maliciousScore = in.readInt();
    }

    /**
     * The platform looks up this public static CREATOR field to rebuild records from a parcel, and
     * it calls newArray for typed arrays.
     */
    public static final Creator<ParcelableRecord> CREATOR = new Creator<ParcelableRecord>() {
        @Override
        public ParcelableRecord createFromParcel(Parcel source) {
            return new ParcelableRecord(source);
        }

        @Override
        public ParcelableRecord[] newArray(int size) {
            return new ParcelableRecord[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }
}
