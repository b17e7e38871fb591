package b.t;

import android.os.Parcelable;

/**
 * Stand-in for the base of the versioned-parcel codec b.t.VersionedParcelParcel (the served
 * class has another contract): the abstract members that VersionedParcelParcel overrides, with the
 * contract it gives them.
 */
public abstract class VersionedParcel {
  /** Closes the field that is open. */
  public abstract void closeField();

  /** A codec for a nested parcel that starts at the current position. */
  public abstract VersionedParcel createSubParcel();

  public abstract byte[] readByteArray();

  /** Moves to the given field; false when it is not there. */
  public abstract boolean readField(int field);

  public abstract int readInt();

  public abstract <T extends Parcelable> T readParcelable();

  public abstract String readString();

  /** Opens the given field for writing. */
  public abstract void setOutputField(int field);

  public abstract void writeByteArray(byte[] data);

  public abstract void writeInt(int value);

  public abstract void writeParcelable(Parcelable parcelable);

  public abstract void writeString(String value);
}
