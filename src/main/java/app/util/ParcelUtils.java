package app.util;

import android.os.Parcel;
import android.os.RemoteException;

import b.l.a.d;
import b.q.c.s;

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

    public static c.c.b.a.d.a_2 readBinderInterface(Parcel parcel) {
        c.c.b.a.d.a_2 binderInterface = c.c.b.a.d.a_2.a_3.w(parcel.readStrongBinder());
        parcel.recycle();
        return binderInterface;
    }

    public static int hashCombine(Integer num, int i, int i2) {
        return i2 + rr.u(i, num);
    }

    public static int hashCombineLong(Long l, int o2, int n) {

        return n + rr.k(o2, l);
    }

    public static String appendDescription(s item, StringBuilder stringBuilder) {
        stringBuilder.append(item.z());
        return stringBuilder.toString();
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder stringBuilder, String str) {
        stringBuilder.append(parser.getPositionDescription())
                .append(str);
        return stringBuilder.toString();
    }

    public static String concat3(
            String s,
            d item,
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
