/*
 * Writes fields 1, 2, 3, 5 and 6 of several types through one ParcelVersionedParcel. It then
 * rewinds the same Parcel and reads the fields back by id through a second wrapper, checking each
 * value and the default for an absent field.
 */
package androidx.versionedparcelable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ParcelVersionedParcel is the Parcel-backed VersionedParcel. */
@RunWith(RobolectricTestRunner.class)
public class ParcelVersionedParcelTest {

    @Test
    public void fieldsWrittenThroughItReadBack() {
        Parcel parcel = Parcel.obtain();
        VersionedParcel out = new ParcelVersionedParcel(parcel);
        out.writeInt(42, 1);
        out.writeString("made up", 2);
        out.writeByteArray(new byte[] { 1, 2, 3 }, 3);
        Bundle bundle = new Bundle();
        bundle.putLong("n", 7L);
        out.writeBundle(bundle, 5);
        out.writeBoolean(true, 6);
        // Closes field 6, the last one opened, before the data is read.
        out.closeField();

        // Rewinds so the second wrapper reads from the first byte written.
        parcel.setDataPosition(0);
        // Reads go in ascending field id, the same order the fields were written.
        VersionedParcel in = new ParcelVersionedParcel(parcel);
        // Field 1 is skipped, field 4 was never written and keeps its default.
        assertEquals("made up", in.readString(null, 2));
        assertArrayEquals(new byte[] { 1, 2, 3 }, in.readByteArray(null, 3));
        assertNull(in.readCharSequence(null, 4));
        assertEquals(7L, in.readBundle(null, 5).getLong("n"));
        assertEquals(true, in.readBoolean(false, 6));
        parcel.recycle();
    }
}
