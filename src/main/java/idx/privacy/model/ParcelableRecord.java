package idx.privacy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fields are written and read in a fixed order; writeToParcel and the Parcel constructor must
 * change together or every later field shifts.
 */
public class ParcelableRecord implements Parcelable {
    private long startTime;
    private long endTime;
    private String title;
    private String artist;
    private long duration;
    private int priority;
    private int[] ranges;
    private boolean featured;

    private boolean enabled;
    private String path;
    private String label;
    private int count;
    private String note;
    private String hash;
    private String extra;
    private String reason;
    private int status;

    public ParcelableRecord() {
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getHash() {
        return hash;
    }

    public String getPath() {
        return path;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.title);
        dest.writeString(this.artist);
        dest.writeLong(this.duration);
        dest.writeInt(this.priority);
        // A null array is written and read back as null via createIntArray.
        dest.writeIntArray(this.ranges);
        // Booleans travel as single bytes; any non-zero byte reads as true.
        dest.writeByte(featured ? (byte) 1 : (byte) 0);
        dest.writeByte(enabled ? (byte) 1 : (byte) 0);
        // Label is written before path, and the constructor reads them in that same order.
        dest.writeString(this.label);
        dest.writeString(this.path);
        dest.writeInt(this.count);
        dest.writeString(this.hash);
        dest.writeString(this.note);
        dest.writeString(this.extra);
        dest.writeString(this.reason);
        dest.writeInt(this.status);
    }

    protected ParcelableRecord(Parcel in) {
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.title = in.readString();
        this.artist = in.readString();
        this.duration = in.readLong();
        this.priority = in.readInt();
        this.ranges = in.createIntArray();
        this.featured = in.readByte() != 0;
        this.enabled = in.readByte() != 0;
        this.label = in.readString();
        this.path = in.readString();
        this.count = in.readInt();
        this.hash = in.readString();
        this.note = in.readString();
        this.extra = in.readString();
        this.reason = in.readString();
        this.status = in.readInt();
    }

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
        return 0;
    }
}
