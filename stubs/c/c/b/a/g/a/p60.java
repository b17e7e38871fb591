package c.c.b.a.g.a;

import android.net.Uri;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/** Stand-in for the mobile ads SDK's native ad image: i3() its Uri, G0() its wrapped drawable. */
public class p60 {
  public Uri uri;
  public IObjectWrapper drawable;

  public Uri i3() throws RemoteException {
    return uri;
  }

  public IObjectWrapper G0() throws RemoteException {
    return drawable;
  }
}
