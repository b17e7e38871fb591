package c.c.b.a.g.a;

/** Stand-in for the mobile ads SDK's interstitial ad state: e is the loaded ad's manager. */
public final class x20 {
  public q10 e;
}
