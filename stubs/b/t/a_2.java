package b.t;

import android.os.Parcelable;

/**
 * Stand-in for the base of the versioned-parcel codec b.t.b_2 (not served here): the abstract
 * members that b_2 overrides, with the contract b_2 gives them.
 */
public abstract class a_2 {
  /** Closes the field that is open. */
  public abstract void a();

  /** A codec for a nested parcel that starts at the current position. */
  public abstract a_2 b();

  public abstract byte[] d();

  /** Moves to the given field; false when it is not there. */
  public abstract boolean e(int field);

  public abstract int f();

  public abstract <T extends Parcelable> T h();

  public abstract String j();

  /** Opens the given field for writing. */
  public abstract void l(int field);

  public abstract void m(byte[] data);

  public abstract void n(int value);

  public abstract void o(Parcelable parcelable);

  public abstract void p(String value);
}
