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
        b_2 out = new b_2(parcel, 0, 0, "");
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        out.l(1); out.n(42);
        out.l(2); out.p("text");
        out.l(3); out.m(new byte[] {1, 2, 3});
        out.l(4); out.m(null);
        out.l(5); out.o(bundle);
        out.a();

        b_2 in = new b_2(parcel, 0, parcel.dataSize(), "");
        assertTrue(in.e(2));
        assertEquals("text", in.j());
        assertTrue(in.e(3));
        assertArrayEquals(new byte[] {1, 2, 3}, in.d());
        assertTrue(in.e(4));
        assertNull(in.d());
        assertTrue(in.e(5));
        assertEquals("v", in.<Bundle>h().getString("k"));
        assertFalse(in.e(1)); // fields are read forwards only
        assertFalse(in.e(9));
        b_2 again = new b_2(parcel, 0, parcel.dataSize(), "");
        assertFalse(again.e(0)); // a field not written leaves the later ones readable
        assertTrue(again.e(1));
        assertEquals(42, again.f());
    }

    @Test
    public void nestedParcelReadsItsOwnFields() {
        Parcel parcel = Parcel.obtain();
        b_2 out = new b_2(parcel, 0, 0, "");
        out.l(1);
        a_2 nested = out.b();
        nested.l(7); nested.n(99);
        nested.a();
        out.l(2); out.n(5);
        out.a();

        b_2 in = new b_2(parcel, 0, parcel.dataSize(), "");
        assertTrue(in.e(1));
        a_2 inner = in.b();
        assertTrue(inner.e(7));
        assertEquals(99, inner.f());
        assertTrue(in.e(2));
        assertEquals(5, in.f());
    }
}
