package c.c.b.a.a.n;

import c.c.b.a.g.a.cg;
import c.c.b.a.g.a.g50;
import c.c.b.a.g.a.ue;

/** Stand-in for the mobile ads SDK's listener for native template "2" (content ads). */
public final class v extends cg {
  public final g50 ad;
  public final String options;
  public final ue webView;

  public v(g50 ad, String options, ue webView) {
    this.ad = ad;
    this.options = options;
    this.webView = webView;
  }
}
