/*
 * Reads and writes versioned fields directly in an Android Parcel. Each field is written as a size
 * int, then the field id, then its data. setOutputField opens a field, and closeField goes back to
 * fill in its size once the data is written. readField scans those headers forward from nextRead,
 * and createSubParcel bounds a nested reader to the current field.
 */
package b.t;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

public class VersionedParcelParcel extends VersionedParcel {
  public final Parcel parcel;
  public final int offset;
  public final int end;
  public final String prefix;
  /**
   * Maps a field id to the position of its size int, so that closeField knows where to write the
   * size back.
   */
  public final SparseIntArray positionLookup = new SparseIntArray();
  /**
   * -1 means no field has been opened yet.
   */
  public int currentField = -1;
  /**
   * Position of the next field header to read; it starts at offset and only moves forward past
   * matched fields.
   */
  public int nextRead = 0;

  public VersionedParcelParcel(Parcel parcel, int offset, int end, String prefix) {
    this.parcel = parcel;
    this.offset = offset;
    this.end = end;
    this.nextRead = offset;
    this.prefix = prefix;
  }

  @Override
  public boolean readField(int field) {
    int nextPosition = -1;
    int start = nextRead;

    // walk the field headers until the requested field is found
    while (nextRead < end) {
      parcel.setDataPosition(nextRead);
      int nextSize = parcel.readInt();
      int tagName = parcel.readInt();
      // The size covers the two header ints as well, so this lands on the next header. For
      // example, field 1 holding one int takes 4 + 4 + 4 = 12 bytes: with offset 0, nextRead
      // becomes 12 and the data starts at 8.
      nextRead += nextSize;
      if (tagName == field) {
        nextPosition = parcel.dataPosition();
        break;
      }
    }
    
    if (nextPosition == -1) {
      // a field that is not there leaves the cursor where it was, so later fields are still found
      nextRead = start;
      return false;
    }
    
    parcel.setDataPosition(nextPosition);
    
    return true;
  }

  @Override
  public void setOutputField(int field) {
    // Close any currently open field.
    closeField();
    this.currentField = field;
    positionLookup.put(field, parcel.dataPosition());
    // Value will be positive when field is closed
    parcel.writeInt(0);
    parcel.writeInt(field);
  }

  @Override
  public void closeField() {
    if (currentField >= 0) {
      int startPosition = positionLookup.get(currentField);
      int endPosition = parcel.dataPosition();
      parcel.setDataPosition(startPosition);

      parcel.writeInt(endPosition - startPosition);
      parcel.setDataPosition(endPosition);
    }
  }

  @Override
  public VersionedParcel createSubParcel() {
    // Once a field has been read, nextRead marks that field's end, so the child reader stops
    // there; before any read, it gets the parent's whole range.
    return new VersionedParcelParcel(
            parcel,
            parcel.dataPosition(),
            nextRead == offset ? end : nextRead,
            prefix + "  ");
  }

  @Override
  public byte[] readByteArray() {
    int size = parcel.readInt();
    // A size of -1 marks a null array, as writeByteArray writes it; a size of 0 gives an empty
    // array.
    if (size < 0) {
      return null;
    }

    byte[] bytes = new byte[size];
    parcel.readByteArray(bytes);
    return bytes;
  }

  @Override
  public int readInt() {
    return parcel.readInt();
  }

  @Override
  public <T extends Parcelable> T readParcelable() {
    return parcel.readParcelable(VersionedParcelParcel.class.getClassLoader());
  }

  @Override
  public String readString() {
    return parcel.readString();
  }

  @Override
  public void writeByteArray(byte[] data) {
    if (data != null) {
      parcel.writeInt(data.length);
      parcel.writeByteArray(data);
    }
    else {
      parcel.writeInt(-1);
    }
  }

  @Override
  public void writeInt(int value) {
    parcel.writeInt(value);
  }

  @Override
  public void writeParcelable(Parcelable parcelable) {
    parcel.writeParcelable(parcelable, 0);
  }

  @Override
  public void writeString(String value) {
    parcel.writeString(value);
  }
}
