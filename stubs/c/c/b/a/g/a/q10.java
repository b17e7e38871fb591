package c.c.b.a.g.a;

import android.os.RemoteException;

/** Stand-in for the mobile ads SDK's ad manager: d1() tells whether an ad is loaded. */
public final class q10 {
  public boolean loaded;

  public boolean d1() throws RemoteException {
    return loaded;
  }
}
