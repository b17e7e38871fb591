package c.c.b.a.a;

/**
 * Stand-in for the mobile ads SDK's ad listener (ads are not rebuilt here): a() closed,
 * b(int) failed to load, d() left the application, f() loaded, g() opened.
 */
public abstract class a_2 {
  public void a() {
  }

  public void b(int errorCode) {
  }

  public void d() {
  }

  public void f() {
  }

  public void g() {
  }
}
