package c.c.b.a.a.n;

import c.c.b.a.g.a.cg;
import c.c.b.a.g.a.i50;
import c.c.b.a.g.a.ue;

/** Stand-in for the mobile ads SDK's listener for native template "1" (app install ads). */
public final class w extends cg {
  public final i50 ad;
  public final String options;
  public final ue webView;

  public w(i50 ad, String options, ue webView) {
    this.ad = ad;
    this.options = options;
    this.webView = webView;
  }
}
