/*
 * Static helpers that build a RemoteException, join text into strings, add an addend to a combined
 * hash value, and read a binder interface from a parcel.
 */
package app.util;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;

import c.c.b.a.g.a.rr;

import org.xmlpull.v1.XmlPullParser;

public class ParcelUtils {
    public static RemoteException newRemoteException(
            String message,
            Throwable cause
    ) {
        c.c.b.a.b.a_2.I0(message, cause);

        return new RemoteException();
    }

    public static int mixStringLength(String interfaceDescriptor, int extra) {
        // String.valueOf turns a null descriptor into "null", so null counts as 4 characters: null
        // with extra 10 gives 14.
        return String.valueOf(interfaceDescriptor).length() + extra;
    }

    public static IObjectWrapper readBinderInterface(Parcel parcel) {
        IObjectWrapper binderInterface = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        // The parcel is recycled right after the read, so the caller must not use it again.
        parcel.recycle();
        return binderInterface;
    }

    public static int hashCombine(Integer value, int hash, int addend) {
        // Plain int addition, so a large addend can wrap around past Integer.MAX_VALUE.
        return addend + rr.u(hash, value);
    }

    public static int hashCombineLong(Long value, int hash, int addend) {

        return addend + rr.k(hash, value);
    }

    public static String appendDescription(RecyclerView item, StringBuilder stringBuilder) {
        // Appends to the caller's builder, which keeps the added text, and returns the builder's
        // whole content, not just the part added here.
        stringBuilder.append(item);
        return stringBuilder.toString();
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder stringBuilder, String str) {
        stringBuilder.append(parser.getPositionDescription())
                .append(str);
        return stringBuilder.toString();
    }

    public static String concat3(
            String prefix,
            Fragment fragment,
            String suffix
    ) {
        // String concatenation calls toString on the fragment, and any null argument appears as
        // "null".
        return prefix + fragment + suffix;
    }

    public static String concat(
            String first,
            String second
    ) {
        return first + second;
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }

}
