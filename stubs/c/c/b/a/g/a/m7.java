package c.c.b.a.g.a;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Stand-in for the mobile ads SDK's ad state: b the ad web view, p the mediation adapter, n
 * whether the ad is native express, o the ad response whose o is its template.
 */
public class m7 {
  public ue b;
  public Adapter p;
  public boolean n;
  public Response o;

  public static class Adapter {
    public IObjectWrapper view;

    public IObjectWrapper getView() throws RemoteException {
      return view;
    }
  }

  public static class Response {
    public Object o;
  }
}
