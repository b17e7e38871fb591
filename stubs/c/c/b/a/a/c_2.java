package c.c.b.a.a;

/**
 * Stand-in for the mobile ads SDK's ad request (ads are not rebuilt here): built from its
 * builder a_2; it carries nothing, since no ad is fetched.
 */
public final class c_2 {
  public c_2(a_2 builder, Object extras) {
  }

  /** The ad request's builder. */
  public static final class a_2 {
  }
}
