package c.c.b.a.a;

import android.content.Context;

import c.c.b.a.g.a.q10;
import c.c.b.a.g.a.x20;

/**
 * Stand-in for the mobile ads SDK's interstitial ad (ads are not rebuilt here, and there is no
 * network): loading has nothing to fetch and succeeds at once; showing calls the listener's
 * opened callback g(), then its closed one a(), and the ad must be loaded again.
 */
public final class h {
  public final x20 a = new x20();
  public final Context context;
  public String unitId;
  public a_2 listener;

  public h(Context context) {
    this.context = context;
  }

  /** Sets the ad unit id. */
  public void c(String unitId) {
    this.unitId = unitId;
  }

  /** Sets the ad listener. */
  public void b(a_2 listener) {
    this.listener = listener;
  }

  /** Loads an ad for the request. */
  public void a(c_2 request) {
    a.e = new q10();
    a.e.loaded = true;
    if (listener != null) {
      listener.f();
    }
  }

  /** Shows the loaded ad. */
  public void e() {
    if (a.e == null || !a.e.loaded) {
      return;
    }
    a.e.loaded = false;
    if (listener != null) {
      listener.g();
      listener.a();
    }
  }
}
