package c.c.b.a.g.a;

import android.content.Context;

/** Stand-in for the mobile ads SDK's start-up callback: the settings manager and context. */
public final class z20 {
  public final y20 manager;
  public final Context context;

  public z20(y20 manager, Context context) {
    this.manager = manager;
    this.context = context;
  }
}
