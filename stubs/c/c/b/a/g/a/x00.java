package c.c.b.a.g.a;

import android.content.Context;

/** Stand-in for the mobile ads SDK's client creator: the client and the context it binds. */
public final class x00 {
  public final s00 client;
  public final Context context;

  public x00(s00 client, Context context) {
    this.client = client;
    this.context = context;
  }
}
