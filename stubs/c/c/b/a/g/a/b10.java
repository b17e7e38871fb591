package c.c.b.a.g.a;

/** Stand-in for the mobile ads SDK's client registry: c() gives the shared client. */
public final class b10 {
  public static final s00 client = new s00();

  public static s00 c() {
    return client;
  }
}
