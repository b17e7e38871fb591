package c.c.b.a.g.a;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.List;

/**
 * Stand-in for the mobile ads SDK's mediation response: b the ad response (template ids r,
 * template options q, html o, base url p), c the adapter with its two native mappers.
 */
public class qd0 {
  public final Response b = new Response();
  public Adapter c;

  public static class Response {
    public List<String> r;
    public String q;
    public String o;
    public String p;
  }

  public static class Adapter {
    public ContentMapper content;
    public AppInstallMapper appInstall;

    public ContentMapper Q0() throws RemoteException {
      return content;
    }

    public AppInstallMapper c3() throws RemoteException {
      return appInstall;
    }
  }

  /** The native content ad's assets. */
  public static class ContentMapper {
    public String headline;
    public List<?> images;
    public String body;
    public p60 logo;
    public String callToAction;
    public String advertiser;
    public Bundle extras;
    public IObjectWrapper mediaView;

    public String c() { return headline; }
    public List<?> a() { return images; }
    public String d() { return body; }
    public p60 l() { return logo; }
    public String b() { return callToAction; }
    public String g() { return advertiser; }
    public Object j() { return null; }
    public Object n() { return null; }
    public Object t() { return null; }
    public IObjectWrapper r() { return mediaView; }
    public Bundle m() { return extras; }
  }

  /** The native app install ad's assets. */
  public static class AppInstallMapper {
    public String headline;
    public List<?> images;
    public String body;
    public p60 icon;
    public String callToAction;
    public Double starRating;
    public Bundle extras;
    public IObjectWrapper mediaView;

    public String c() { return headline; }
    public List<?> a() { return images; }
    public String d() { return body; }
    public p60 m0() { return icon; }
    public String b() { return callToAction; }
    public Double i() { return starRating; }
    public Object t() { return null; }
    public IObjectWrapper r() { return mediaView; }
    public Bundle m() { return extras; }
  }
}
