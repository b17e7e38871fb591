/*
 * Checks that VersionedParcelParcel writes values under numbered fields into an android Parcel and
 * that a reader finds them again by field id, including a sub-parcel nested inside a field. The
 * writer is built with end position 0. Each reader is built over the same Parcel with dataSize()
 * as its end, so it can see everything written.
 */
package b.t;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionedParcelTest {

    @Test
    public void fieldsWrittenAreReadBackByFieldId() {
        Parcel parcel = Parcel.obtain();
        // The arguments are the parcel, start offset 0, end 0 and an empty string.
        VersionedParcelParcel out = new VersionedParcelParcel(parcel, 0, 0, "");
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        out.setOutputField(1); out.writeInt(42);
        out.setOutputField(2); out.writeString("text");
        out.setOutputField(3); out.writeByteArray(new byte[] {1, 2, 3});
        // A null byte array is written as its own field and reads back as null.
        out.setOutputField(4); out.writeByteArray(null);
        out.setOutputField(5); out.writeParcelable(bundle);
        // Ends the last open field before any reading starts.
        out.closeField();

        VersionedParcelParcel in = new VersionedParcelParcel(parcel, 0, parcel.dataSize(), "");
        // Asking for field 2 first skips over field 1.
        assertTrue(in.readField(2));
        assertEquals("text", in.readString());
        assertTrue(in.readField(3));
        assertArrayEquals(new byte[] {1, 2, 3}, in.readByteArray());
        assertTrue(in.readField(4));
        assertNull(in.readByteArray());
        assertTrue(in.readField(5));
        assertEquals("v", in.<Bundle>readParcelable().getString("k"));
        assertFalse(in.readField(1)); // fields are read forwards only
        // Field 9 was never written.
        assertFalse(in.readField(9));
        // A second reader starts again from the beginning of the parcel.
        VersionedParcelParcel again = new VersionedParcelParcel(parcel, 0, parcel.dataSize(), "");
        assertFalse(again.readField(0)); // a field not written leaves the later ones readable
        assertTrue(again.readField(1));
        assertEquals(42, again.readInt());
    }

    @Test
    public void nestedParcelReadsItsOwnFields() {
        Parcel parcel = Parcel.obtain();
        VersionedParcelParcel out = new VersionedParcelParcel(parcel, 0, 0, "");
        out.setOutputField(1);
        // The sub-parcel's fields are written inside outer field 1 and closed by nested.closeField
        // before outer field 2 begins.
        VersionedParcel nested = out.createSubParcel();
        nested.setOutputField(7); nested.writeInt(99);
        nested.closeField();
        out.setOutputField(2); out.writeInt(5);
        out.closeField();

        VersionedParcelParcel in = new VersionedParcelParcel(parcel, 0, parcel.dataSize(), "");
        assertTrue(in.readField(1));
        // The inner reader reads its own field 7, and afterwards the outer reader carries on at
        // field 2.
        VersionedParcel inner = in.createSubParcel();
        assertTrue(inner.readField(7));
        assertEquals(99, inner.readInt());
        assertTrue(in.readField(2));
        assertEquals(5, in.readInt());
    }
}
