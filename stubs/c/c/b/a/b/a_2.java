package c.c.b.a.b;

import android.util.Log;

/**
 * Stand-in for the mobile ads SDK's log (the ads SDK is not served here): each call goes to
 * android.util.Log under the tag "Ads".
 */
public final class a_2 {
  public static final String TAG = "Ads";

  public static void I0(String message, Throwable t) {
    Log.e(TAG, message, t);
  }

  public static void M0(String message, Throwable t) {
    Log.w(TAG, message, t);
  }

  public static void T0(String message, Throwable t) {
    Log.w(TAG, message, t);
  }

  public static void W0(String message) {
    Log.w(TAG, message);
  }

  public static void p(String message) {
    Log.e(TAG, message);
  }
}
