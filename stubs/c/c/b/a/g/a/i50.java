package c.c.b.a.g.a;

import android.os.Bundle;
import android.view.View;

import java.util.List;

/** Stand-in for the mobile ads SDK's native app install ad, built from the mapper's assets. */
public final class i50 {
  public final String headline;
  public final List<?> images;
  public final String body;
  public final Double starRating;
  public final View mediaView;
  public final Bundle extras;

  public i50(String headline, List<?> images, String body, p60 icon, String callToAction,
             Double starRating, Object x, Object t, Object y, View mediaView, Bundle extras, Object z) {
    this.headline = headline;
    this.images = images;
    this.body = body;
    this.starRating = starRating;
    this.mediaView = mediaView;
    this.extras = extras;
  }
}
