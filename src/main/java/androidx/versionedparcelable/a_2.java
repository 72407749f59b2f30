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

/**
 * Parcel-backed VersionedParcel. Each field is written as a size int, then an id int, then the
 * payload, which lets readers skip fields they do not know.
 */
class a_2 extends VersionedParcel {
    private final SparseIntArray d= new SparseIntArray();
    private final int g;
    private final String h;
    private final Parcel e;
    private final int f;
    private int i = -1;
    private int j = 0;
    private int k = -1;
    
    a_2(Parcel parcel) {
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
    
    private a_2(
        Parcel parcel,
        int startPosition,
        int endPosition,
        String prefix,
        ArrayMap<String, Method> readCache,
        ArrayMap<String, Method> writeCache,
        ArrayMap<String, Class> classesCache
    ) {
        super(readCache, writeCache, classesCache);
        this.e= parcel;
        this.f= startPosition;
        this.g= endPosition;
        // j is the offset of the next field header to scan, starting at the region start.
        this.j= this.f;
        this.h= prefix;
    }

    @Override
    protected VersionedParcel createSubParcel() {
        Parcel parcel= this.e;
        int start= parcel.dataPosition();
        int end= this.j;
        // If nothing has been scanned yet, the child region reaches to this parcel's end.
        if (end == this.f) {
            end= this.g;
        }
        return new a_2(
            this.e,
            start,
            end,
            this.h + "  ",
            this.mReadCache,
            this.mWriteCache,
            this.mParcelizerCache
        );
    }

    @Override
    public void closeField() {
        // Goes back to the placeholder written by setOutputField and fills in the byte length of the field just
        // finished, then restores the write position.
        int fieldId = this.i;
        if (fieldId >= 0) {
            int position = this.d.get(fieldId);
            int size = this.e.dataPosition();
            this.e.setDataPosition(position);
            this.e.writeInt(size - position);
            this.e.setDataPosition(size);
        }
    }

    @Override
    public void writeByteArray(byte[] bytes) {
        if (bytes != null) {
            this.e.writeInt(bytes.length);
            this.e.writeByteArray(bytes);
        } else {
            // -1 marks a null array; readByteArray() treats any negative length as null.
            this.e.writeInt(-1);
        }

    }



    @Override
    protected void writeCharSequence(CharSequence text) {
        TextUtils.writeToParcel(text, this.e, 0);
    }

    @Override
    public void writeInt(int i) {
        this.e.writeInt(i);
    }

    @Override
    public void writeParcelable(Parcelable p) {
        this.e.writeParcelable(p, 0);
    }

    @Override
    public void writeString(String s) {
        this.e.writeString(s);
    }


    @Override
    public boolean readBoolean() {
        return this.e.readInt() != 0;
    }

    @Override
    public byte[] readByteArray() {
        int length = this.e.readInt();
        if (length < 0) {
            return null;
        } else {
            byte[] array = new byte[length];
            this.e.readByteArray(array);
            return array;
        }
    }

    @Override
    protected CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.e);
    }

    @Override
    public boolean readField(int i) {
        // Walks field headers forward from j until it finds id i or passes the region end g.
        while((this.j < this.g)) {
            int fieldId = this.k;
            if (fieldId == i) {
                return true;
            } else if (String.valueOf(fieldId).compareTo(String.valueOf(i)) > 0) {
                return false;
            } else {
                this.e.setDataPosition(this.j);
                int size = this.e.readInt();
                this.k = this.e.readInt();
                // size includes the two header ints, so j lands on the next field header.
                this.j += size;
            }
        }

        return this.k == i;
    }

    @Override
    public int readInt() {
        return this.e.readInt();
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        return this.e.readParcelable(a_2.class.getClassLoader());
    }

    @Override
    public String readString() {
        return this.e.readString();
    }

    @Override
    public void setOutputField(int id) {
        // Closes the previous field's size before starting a new one.
        closeField();
        this.i = id;
        this.d.put(id, this.e.dataPosition());
        // Placeholder for the size; closeField() overwrites it once the payload is written.
        writeInt(0);
        writeInt(id);
    }

    @Override
    public void writeBoolean(boolean flag) {
        this.e.writeInt(flag ? 1 : 0);
    }

    @Override
    public void writeByteArray(byte[] bytes, int offset, int len) {
        if (bytes != null) {
            this.e.writeInt(bytes.length);
            this.e.writeByteArray(bytes, offset, len);
        } else {
            this.e.writeInt(-1);
        }
    }

    @Override
    public void writeLong(long l) {
        this.e.writeLong(l);
    }

    @Override
    public void writeFloat(float f) {
        this.e.writeFloat(f);
    }

    @Override
    public void writeDouble(double d) {
        this.e.writeDouble(d);
    }

    @Override
    public void writeStrongBinder(IBinder binder) {
        this.e.writeStrongBinder(binder);
    }

    @Override
    public void writeStrongInterface(IInterface iface) {
        this.e.writeStrongInterface(iface);
    }

    @Override
    public void writeBundle(Bundle bundle) {
        this.e.writeBundle(bundle);
    }

    @Override
    public long readLong() {
        return this.e.readLong();
    }

    @Override
    public float readFloat() {
        return this.e.readFloat();
    }

    @Override
    public double readDouble() {
        return this.e.readDouble();
    }

    @Override
    public IBinder readStrongBinder() {
        return this.e.readStrongBinder();
    }

    @Override
    public Bundle readBundle() {
        return this.e.readBundle(a_2.class.getClassLoader());
    }
}
