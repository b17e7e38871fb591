package c.c.b.a.g.a;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Stand-in for the mobile ads SDK's client (ads are not rebuilt here): a(..) binds a client to
 * the application, M0() starts it, t4(..) records the app id and hands the wrapped callback on.
 */
public class s00 {
  public Context context;
  public boolean initialized;
  public String appId;
  public Object callback;

  public static s00 a(Context context, boolean remote, x00 creator) {
    s00 client = creator.client != null ? creator.client : new s00();
    client.context = context;
    return client;
  }

  public void M0() throws RemoteException {
    initialized = true;
  }

  public void t4(String appId, IObjectWrapper callback) throws RemoteException {
    this.appId = appId;
    this.callback = com.google.android.gms.dynamic.ObjectWrapper.unwrap(callback);
  }
}
