package c.c.b.a.g.a;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the mobile ads SDK's ad web view (no renderer here): it keeps the path handlers
 * and the listener; loading a page has nothing to fetch, so it finishes at once and runs the
 * "/nativeExpressAssetsLoaded" handler.
 */
public class ue {
  public View view;
  public final Map<String, Runnable> handlers = new HashMap<>();
  public cg listener;
  public String html;
  public String baseUrl;

  public View getView() {
    return view;
  }

  /** Registers the handler for a path that the page calls. */
  public void i0(String path, Runnable handler) {
    handlers.put(path, handler);
  }

  /** The web view's client. */
  public ue t0() {
    return this;
  }

  /** Sets the client's listener. */
  public void v(cg listener) {
    this.listener = listener;
  }

  public void loadDataWithBaseURL(String baseUrl, String html, String mimeType, String encoding, String historyUrl) {
    this.baseUrl = baseUrl;
    loadData(html, mimeType, encoding);
  }

  public void loadData(String html, String mimeType, String encoding) {
    this.html = html;
    Runnable loaded = handlers.get("/nativeExpressAssetsLoaded");
    if (loaded != null) {
      loaded.run();
    }
  }
}
