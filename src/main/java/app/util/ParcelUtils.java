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
            String str,
            Throwable cause
    ) {
        c.c.b.a.b.a_2.I0(str, cause);

        return new RemoteException();
    }

    public static int mixStringLength(String interfaceDescriptor, int n) {
        return String.valueOf(interfaceDescriptor).length() + n;
    }

    public static IObjectWrapper readBinderInterface(Parcel parcel) {
        IObjectWrapper binderInterface = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return binderInterface;
    }

    public static int hashCombine(Integer num, int i, int i2) {
        return i2 + rr.u(i, num);
    }

    public static int hashCombineLong(Long l, int o2, int n) {

        return n + rr.k(o2, l);
    }

    public static String appendDescription(RecyclerView item, StringBuilder stringBuilder) {
        stringBuilder.append(item);
        return stringBuilder.toString();
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder stringBuilder, String str) {
        stringBuilder.append(parser.getPositionDescription())
                .append(str);
        return stringBuilder.toString();
    }

    public static String concat3(
            String s,
            Fragment item,
            String t
    ) {
        return s + item + t;
    }

    public static String concat(
            String e,
            String p
    ) {
        return e + p;
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder().append(s);
    }

}
