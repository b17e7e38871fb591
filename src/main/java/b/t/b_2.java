package b.t;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

public class b_2 extends a_2 {
  public final Parcel b;
  public final int c;
  public final int d;
  public final String e;
  public final SparseIntArray a = new SparseIntArray();
  public int f = -1;
  public int g = 0;

  public b_2(Parcel b, int c, int d, String e) {
    this.b = b;
    this.c = c;
    this.d = d;
    this.g = c;
    this.e = e;
  }

  @Override
  public boolean e(int field) {
    int nextPosition = -1;
    int start = g;

    // walk the field headers until the requested field is found
    while (g < d) {
      b.setDataPosition(g);
      int nextSize = b.readInt();
      int tagName = b.readInt();
      g += nextSize;
      if (tagName == field) {
        nextPosition = b.dataPosition();
        break;
      }
    }
    
    if (nextPosition == -1) {
      // a field that is not there leaves the cursor where it was, so later fields are still found
      g = start;
      return false;
    }
    
    b.setDataPosition(nextPosition);
    
    return true;
  }

  @Override
  public void l(int field) {
    // Close any currently open field.
    a();
    this.f = field;
    a.put(field, b.dataPosition());
    // Value will be positive when field is closed
    b.writeInt(0);
    b.writeInt(field);
  }

  @Override
  public void a() {
    if (f >= 0) {
      int startPosition = a.get(f);
      int endPosition = b.dataPosition();
      b.setDataPosition(startPosition);

      b.writeInt(endPosition - startPosition);
      b.setDataPosition(endPosition);
    }
  }

  @Override
  public a_2 b() {
    return new b_2(
            b,
            b.dataPosition(),
            g == c ? d : g,
            e + "  ");
  }

  @Override
  public byte[] d() {
    int size = b.readInt();
    if (size < 0) {
      return null;
    }

    byte[] bytes = new byte[size];
    b.readByteArray(bytes);
    return bytes;
  }

  @Override
  public int f() {
    return b.readInt();
  }

  @Override
  public <T extends Parcelable> T h() {
    return b.readParcelable(b_2.class.getClassLoader());
  }

  @Override
  public String j() {
    return b.readString();
  }

  @Override
  public void m(byte[] data) {
    if (data != null) {
      b.writeInt(data.length);
      b.writeByteArray(data);
    }
    else {
      b.writeInt(-1);
    }
  }

  @Override
  public void n(int value) {
    b.writeInt(value);
  }

  @Override
  public void o(Parcelable parcelable) {
    b.writeParcelable(parcelable, 0);
  }

  @Override
  public void p(String value) {
    b.writeString(value);
  }
}
