/*
 * Keeps six of its fourteen constructor arguments and drops the rest.
 */
package c.c.b.a.g.a;

import android.os.Bundle;
import android.view.View;

import java.util.List;

/** Stand-in for the mobile ads SDK's native content ad, built from the mapper's assets. */
public final class g50 {
  public final String headline;
  public final List<?> images;
  public final String body;
  public final String callToAction;
  public final View mediaView;
  public final Bundle extras;

  public g50(String headline, List<?> images, String body, p60 logo, String callToAction,
             String advertiser, Object j, Object n, Object x, Object t, Object y, View mediaView,
             Bundle extras, Object z) {
    this.headline = headline;
    this.images = images;
    this.body = body;
    this.callToAction = callToAction;
    this.mediaView = mediaView;
    this.extras = extras;
  }
}
