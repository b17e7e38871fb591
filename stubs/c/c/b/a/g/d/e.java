package c.c.b.a.g.d;

import android.content.Context;

/**
 * Stand-in for Play services' text recognizer handle: b() is non-null when recognition can run,
 * which is whenever it has a context.
 */
public final class e {
  public final Context context;
  public final f settings;

  public e(Context context, f settings) {
    this.context = context;
    this.settings = settings;
  }

  public Object b() {
    return context == null ? null : settings;
  }
}
