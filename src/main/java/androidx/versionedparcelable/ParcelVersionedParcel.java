/*
 * Implements VersionedParcel over an Android Parcel by framing each field as a size int, an id int
 * and then the payload. On the write side, setOutputField records where a field begins and writes
 * a size placeholder. closeField later goes back and patches in the real size. On the read side,
 * readField walks the headers forward from nextRead inside the region [regionStart, regionEnd),
 * jumping by each size until the wanted id appears. createSubParcel makes a child view for nested
 * objects over the same Parcel and the same reflection caches, bounded by the current field.
 */
package androidx.versionedparcelable;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

class ParcelVersionedParcel extends VersionedParcel {
    /**
     * Maps a field id to the Parcel offset of its size placeholder; closeField reads it back to
     * patch the length.
     */
    private final SparseIntArray positionLookup= new SparseIntArray();
    /**
     * Exclusive end offset of the region that readField may scan.
     */
    private final int regionEnd;
    private final String prefix;
    private final Parcel parcel;
    private final int regionStart;
    /**
     * Id of the field currently being written; -1 means no field is open, and closeField then does
     * nothing.
     */
    private int currentField = -1;
    private int nextRead = 0;
    /**
     * Id taken from the last header readField scanned; -1 until the first header is read.
     */
    private int scannedFieldId = -1;
    
    /**
     * Covers the Parcel from its current position to its data size, with an empty prefix and fresh
     * caches.
     */
    ParcelVersionedParcel(Parcel parcel) {
        this(
            parcel,
            parcel.dataPosition(),
            parcel.dataSize(),
            "",
            new ArrayMap<String, Method>(),
            new ArrayMap<String, Method>(),
            new ArrayMap<String, Class>()
        );
    }
    
    private ParcelVersionedParcel(
        Parcel parcel,
        int startPosition,
        int endPosition,
        String prefix,
        ArrayMap<String, Method> readCache,
        ArrayMap<String, Method> writeCache,
        ArrayMap<String, Class> classesCache
    ) {
        super(readCache, writeCache, classesCache);
        this.parcel= parcel;
        this.regionStart= startPosition;
        this.regionEnd= endPosition;
        // nextRead is the offset of the next field header to scan, starting at the region start.
        this.nextRead= this.regionStart;
        this.prefix= prefix;
    }

    @Override
    protected VersionedParcel createSubParcel() {
        // The child starts at the current data position, which after a successful readField is the
        // start of the field's payload.
        int start= this.parcel.dataPosition();
        int end= this.nextRead;
        // nextRead still equals regionStart when no header has been scanned, as when writing. The
        // child then extends to the parent's end. For example, with a parent region 0..200 and a
        // field header at 40 of size 60, nextRead is 100 and the child covers payload..100.
        if (end == this.regionStart) {
            end= this.regionEnd;
        }
        return new ParcelVersionedParcel(
            this.parcel,
            start,
            end,
            this.prefix + "  ",
            this.mReadCache,
            this.mWriteCache,
            this.mParcelizerCache
        );
    }

    @Override
    public void closeField() {
        // Goes back to the placeholder written by setOutputField and fills in the byte length of the field just
        // finished, then restores the write position.
        int fieldId = this.currentField;
        if (fieldId >= 0) {
            // For example, a placeholder at 40 and a current position of 60 gives a size of 20:
            // the 8 header bytes plus 12 payload bytes.
            int position = this.positionLookup.get(fieldId);
            int currentPosition = this.parcel.dataPosition();
            this.parcel.setDataPosition(position);
            this.parcel.writeInt(currentPosition - position);
            this.parcel.setDataPosition(currentPosition);
        }
    }

    @Override
    public void writeByteArray(byte[] bytes) {
        if (bytes != null) {
            this.parcel.writeInt(bytes.length);
            this.parcel.writeByteArray(bytes);
        } else {
            // -1 marks a null array; readByteArray() treats any negative length as null.
            this.parcel.writeInt(-1);
        }

    }



    @Override
    protected void writeCharSequence(CharSequence text) {
        // Uses TextUtils' format, which readCharSequence decodes with CHAR_SEQUENCE_CREATOR.
        TextUtils.writeToParcel(text, this.parcel, 0);
    }

    @Override
    public void writeInt(int i) {
        this.parcel.writeInt(i);
    }

    @Override
    public void writeParcelable(Parcelable p) {
        this.parcel.writeParcelable(p, 0);
    }

    @Override
    public void writeString(String s) {
        this.parcel.writeString(s);
    }


    @Override
    public boolean readBoolean() {
        // Any nonzero int reads as true, which matches writeBoolean's 1/0 encoding.
        return this.parcel.readInt() != 0;
    }

    @Override
    public byte[] readByteArray() {
        int length = this.parcel.readInt();
        if (length < 0) {
            return null;
        } else {
            // A length of 0 gives an empty array, not null; only a negative length means null.
            byte[] array = new byte[length];
            this.parcel.readByteArray(array);
            return array;
        }
    }

    @Override
    protected CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
    }

    @Override
    public boolean readField(int id) {
        // Walks field headers forward from nextRead until it finds the id or passes the region end.
        while((this.nextRead < this.regionEnd)) {
            int fieldId = this.scannedFieldId;
            // A match can come from a header scanned on an earlier call; in that case the Parcel
            // is already positioned at that field's payload.
            if (fieldId == id) {
                return true;
            } else if (String.valueOf(fieldId).compareTo(String.valueOf(id)) > 0) {
                return false;
            } else {
                // After reading the two header ints, the Parcel sits at this field's payload,
                // ready for the caller to read the value.
                this.parcel.setDataPosition(this.nextRead);
                int size = this.parcel.readInt();
                this.scannedFieldId = this.parcel.readInt();
                // size includes the two header ints, so nextRead lands on the next field header.
                this.nextRead += size;
            }
        }

        // Covers the case where the last header in the region was read on the final pass of the
        // loop.
        return this.scannedFieldId == id;
    }

    @Override
    public int readInt() {
        return this.parcel.readInt();
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        // Uses this class's class loader to resolve the Parcelable's class.
        return this.parcel.readParcelable(ParcelVersionedParcel.class.getClassLoader());
    }

    @Override
    public String readString() {
        return this.parcel.readString();
    }

    @Override
    public void setOutputField(int id) {
        // Closes the previous field first so its size is patched before the new header is written.
        closeField();
        this.currentField = id;
        // The position is recorded before the header ints, so the patched size spans header and
        // payload.
        this.positionLookup.put(id, this.parcel.dataPosition());
        // Placeholder for the size; closeField() overwrites it once the payload is written.
        writeInt(0);
        writeInt(id);
    }

    @Override
    public void writeBoolean(boolean flag) {
        this.parcel.writeInt(flag ? 1 : 0);
    }

    @Override
    public void writeByteArray(byte[] bytes, int offset, int len) {
        if (bytes != null) {
            this.parcel.writeInt(bytes.length);
            this.parcel.writeByteArray(bytes, offset, len);
        } else {
            this.parcel.writeInt(-1);
        }
    }

    @Override
    public void writeLong(long l) {
        this.parcel.writeLong(l);
    }

    @Override
    public void writeFloat(float f) {
        this.parcel.writeFloat(f);
    }

    @Override
    public void writeDouble(double d) {
        this.parcel.writeDouble(d);
    }

    @Override
    public void writeStrongBinder(IBinder binder) {
        this.parcel.writeStrongBinder(binder);
    }

    @Override
    public void writeStrongInterface(IInterface iface) {
        this.parcel.writeStrongInterface(iface);
    }

    @Override
    public void writeBundle(Bundle bundle) {
        this.parcel.writeBundle(bundle);
    }

    @Override
    public long readLong() {
        return this.parcel.readLong();
    }

    @Override
    public float readFloat() {
        return this.parcel.readFloat();
    }

    @Override
    public double readDouble() {
        return this.parcel.readDouble();
    }

    @Override
    public IBinder readStrongBinder() {
        return this.parcel.readStrongBinder();
    }

    @Override
    public Bundle readBundle() {
        // Uses this class's class loader so that Parcelables inside the Bundle can be resolved.
        return this.parcel.readBundle(ParcelVersionedParcel.class.getClassLoader());
    }
}
