package c.c.b.a.h.c;

/** Stand-in for Play services' vision text block: a() is its text. */
public class a_2 {
  public final String text;

  public a_2(String text) {
    this.text = text;
  }

  public String a() {
    return text;
  }
}
