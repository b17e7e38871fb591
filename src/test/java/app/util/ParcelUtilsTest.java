/*
 * Checks the small static helpers in ParcelUtils: building an exception, mixing lengths and hash
 * values into seeds, reading a binder back as an object wrapper, and building strings. Each test
 * calls one helper with fixed inputs and compares it with a value worked out by hand.
 */
package app.util;

import static org.junit.Assert.*;

import android.os.Parcel;
import android.util.Xml;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class ParcelUtilsTest {

    @Test
    public void newRemoteExceptionReturnsOne() {
        assertNotNull(ParcelUtils.newRemoteException("failed", new IllegalStateException()));
    }

    @Test
    public void mixStringLengthAddsTheLength() {
        // The string's length is added to the seed: 2 + 3 = 5. A null string adds 4 instead.
        assertEquals(5, ParcelUtils.mixStringLength("abc", 2));
        assertEquals(6, ParcelUtils.mixStringLength(null, 2));
    }

    @Test
    public void readBinderInterfaceGivesTheWrappedObject() {
        Object wrapped = new Object();
        Parcel parcel = Parcel.obtain();
        // The wrapper's binder is written first. The position is then rewound to 0 so the read
        // starts at that binder.
        parcel.writeStrongBinder(ObjectWrapper.wrap(wrapped).asBinder());
        parcel.setDataPosition(0);
        IObjectWrapper wrapper = ParcelUtils.readBinderInterface(parcel);
        // Unwrapping gives back the very same instance, not a copy.
        assertSame(wrapped, ObjectWrapper.unwrap(wrapper));
    }

    @Test
    public void hashCombineFoldsTheValueIn() {
        // Works as seed + 31 × multiplier + value hash: 10 + 31 × 1 + 5 = 46. A null value adds
        // nothing.
        assertEquals(10 + 31 + 5, ParcelUtils.hashCombine(5, 1, 10));
        assertEquals(10 + 31, ParcelUtils.hashCombine(null, 1, 10));
        // The long variant follows the same pattern: 3 + 31 × 2 + 7 = 72.
        assertEquals(3 + 62 + 7, ParcelUtils.hashCombineLong(7L, 2, 3));
    }

    @Test
    public void appendDescriptionAppendsTheView() {
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        assertEquals("list: " + view, ParcelUtils.appendDescription(view, new StringBuilder("list: ")));
    }

    @Test
    public void appendParserPositionAppendsWhereTheParserIs() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<a><b/></a>"));
        // Moves the parser onto the first start tag, so the position description is not empty.
        parser.next();
        String text = ParcelUtils.appendParserPosition(parser, new StringBuilder("at "), "!");
        assertEquals("at " + parser.getPositionDescription() + "!", text);
    }

    @Test
    public void stringHelpersJoin() {
        Fragment fragment = new Fragment();
        // The middle argument is turned into text with the fragment's own toString.
        assertEquals("<" + fragment + ">", ParcelUtils.concat3("<", fragment, ">"));
        assertEquals("ab", ParcelUtils.concat("a", "b"));
        assertEquals("s", ParcelUtils.newBuilder("s").toString());
    }
}
