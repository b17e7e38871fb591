package c.c.b.a.g.a;

/**
 * Stand-in for the mobile ads SDK's settings manager: one shared instance c, created under the
 * lock d; a is the started ads client.
 */
public final class y20 {
  public static final Object d = new Object();
  public static y20 c;
  public s00 a;
}
