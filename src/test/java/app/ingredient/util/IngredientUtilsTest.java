/*
 * Robolectric tests of IngredientUtils helpers, each building real Android objects or filling
 * fields on the short-named types, then checking the helper's result. They cover layout
 * suppression, path animation, flattening a bundle to text and JSON, bitmap data URIs, span and
 * offset numbers for a laid-out RecyclerView, template loading with a count-down latch, and
 * picking an ad view.
 */
package app.ingredient.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.ObjectWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import c.c.b.a.a.n.v;
import c.c.b.a.a.n.w;
import c.c.b.a.g.a.m7;
import c.c.b.a.g.a.p60;
import c.c.b.a.g.a.qd0;
import c.c.b.a.g.a.ue;

@RunWith(RobolectricTestRunner.class)
public class IngredientUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void setSuppressLayoutCallsTheHiddenMethod() {
        // Setting true and then false checks that the flag is passed through in both directions,
        // not only that suppression turns on.
        FrameLayout layout = new FrameLayout(context);
        IngredientUtils.setSuppressLayout(layout, true);
        assertTrue(layout.isLayoutSuppressed());
        IngredientUtils.setSuppressLayout(layout, false);
        assertFalse(layout.isLayoutSuppressed());
    }

    @Test
    public void createPathAnimatorMovesTheTargetAlongThePath() {
        PointF[] target = {new PointF()};
        Property<PointF[], PointF> position = new Property<PointF[], PointF>(PointF.class, "position") {
            @Override public PointF get(PointF[] object) { return object[0]; }
            // set stores a new PointF in the slot, so target[0] holds the last position handed in.
            @Override public void set(PointF[] object, PointF value) { object[0] = new PointF(value.x, value.y); }
        };
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(100, 50);
        // A fraction of 1 moves to the end of the path, so the target should sit at (100, 50),
        // within half a pixel.
        IngredientUtils.createPathAnimator(target, position, path).setCurrentFraction(1f);
        assertEquals(100f, target[0].x, 0.5f);
        assertEquals(50f, target[0].y, 0.5f);
    }

    @Test
    public void bundleToStringJoinsValuesBySortedKey() {
        Bundle nested = new Bundle();
        nested.putString("z", null);
        Bundle bundle = new Bundle();
        bundle.putInt("b", 2);
        bundle.putString("a", "x");
        bundle.putBundle("c", nested);
        // Values join in key order a, b, c: "x", then 2, then the nested bundle, flattened in
        // turn, whose null value prints as "null".
        assertEquals("x2null", IngredientUtils.bundleToString(bundle));
        assertNull(IngredientUtils.bundleToString(null));
    }

    @Test
    public void bundleToJsonTypesEntriesByTheAssetSpec() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Bundle bundle = new Bundle();
        bundle.putString("title", "Tea");
        bundle.putParcelable("icon", bitmap);
        bundle.putString("logo", "not an image");
        bundle.putParcelable("body", bitmap);
        // Only entries whose value fits their spec type stay. title is a string and icon is a
        // bitmap, so both stay. logo is a string marked image and body is a bitmap marked string,
        // so both are dropped. missing has no entry, which leaves 2 keys.
        JSONObject json = IngredientUtils.bundleToJson(bundle,
                "{\"title\":\"string\",\"icon\":\"image\",\"logo\":\"image\",\"body\":\"string\",\"missing\":\"string\"}");
        assertEquals("Tea", json.getString("title"));
        assertTrue(json.getString("icon").startsWith("data:image/png;base64,"));
        assertEquals(2, json.length());
        assertEquals(0, IngredientUtils.bundleToJson(null, "{}").length());
    }

    @Test
    public void bitmapToDataUriIsAPngDataUri() {
        // A null bitmap gives an empty string; for a real bitmap, the test checks only a fixed
        // prefix of the data URI.
        assertEquals("", IngredientUtils.bitmapToDataUri(null));
        String uri = IngredientUtils.bitmapToDataUri(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        assertTrue(uri.startsWith("data:image/png;base64,iVBORw0KGgo"));
    }

    @Test
    public void getImageUriTriesTheUriThenTheBitmap() {
        // The uri is used first. Without a uri, a wrapped BitmapDrawable gives a data URI, while
        // no drawable or a ColorDrawable gives an empty string.
        assertEquals("", IngredientUtils.getImageUri(null));
        p60 image = new p60();
        image.uri = Uri.parse("content://images/1");
        assertEquals("content://images/1", IngredientUtils.getImageUri(image));
        image.uri = null;
        assertEquals("", IngredientUtils.getImageUri(image));
        image.drawable = ObjectWrapper.wrap(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        assertTrue(IngredientUtils.getImageUri(image).startsWith("data:image/png;base64,"));
        image.drawable = ObjectWrapper.wrap(new ColorDrawable());
        assertEquals("", IngredientUtils.getImageUri(image));
    }

    @Test
    public void itemSpanOffsetAndExtraScrollOnARealList() {
        RecyclerView list = new RecyclerView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(item) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return 20; }
        });
        // Measuring and laying out at 500 × 100 makes the layout manager place five 100 px items,
        // at positions 0 to 4; without this, getChildAt would find no children.
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 100);
        RecyclerView.State state = new RecyclerView.State() {
            @Override public int getItemCount() { return 20; }
        };
        OrientationHelper helper = OrientationHelper.createHorizontalHelper(layoutManager);
        View first = layoutManager.getChildAt(0);
        View last = layoutManager.getChildAt(4);

        // With positions 0 to 4 shown, the span is 5 positions, or 500 px; a null child gives 0.
        assertEquals(5, IngredientUtils.calculateItemSpan(state, helper, first, last, layoutManager, false));
        assertEquals(500, IngredientUtils.calculateItemSpan(state, helper, first, last, layoutManager, true));
        assertEquals(0, IngredientUtils.calculateItemSpan(state, helper, null, last, layoutManager, true));
        // With the last flag set, the offset counts the 20 − 4 − 1 = 15 items past position 4.
        // With both flags set, it is 15 × 100 = 1500 px. With neither set, it is 0, the first
        // shown position.
        assertEquals(0, IngredientUtils.calculateItemOffset(state, helper, first, last, layoutManager, false, false));
        assertEquals(15, IngredientUtils.calculateItemOffset(state, helper, first, last, layoutManager, false, true));
        assertEquals(1500, IngredientUtils.calculateItemOffset(state, helper, first, last, layoutManager, true, true));
        // The extra scroll is the 20 items, or in pixels 500 / 5 × 20 = 2000.
        assertEquals(20, IngredientUtils.calculateExtraScroll(state, helper, first, last, layoutManager, false));
        assertEquals(2000, IngredientUtils.calculateExtraScroll(state, helper, first, last, layoutManager, true));
    }

    /**
     * Builds a qd0 whose b.r lists the given template ids, whose b.o is a small html string and
     * whose c has both mappers set, so each test removes only the part it checks.
     */
    private static qd0 response(String... templateIds) {
        qd0 response = new qd0();
        response.b.r = Arrays.asList(templateIds);
        response.b.o = "<html/>";
        response.c = new qd0.Adapter();
        response.c.content = new qd0.ContentMapper();
        response.c.appInstall = new qd0.AppInstallMapper();
        return response;
    }

    @Test
    public void nativeAdTemplatesCountTheLatchDownOnFailure() {
        ue webView = new ue();
        // Three failing calls each return false; the latch reaching 0 shows that each failure
        // counts it down once.
        CountDownLatch latch = new CountDownLatch(3);
        // First failure: the ue has no view yet.
        assertFalse(IngredientUtils.loadNativeAdTemplates(webView, response("1"), latch));
        webView.view = new View(context);
        // Second failure: the response lists no template ids.
        assertFalse(IngredientUtils.loadNativeAdTemplates(webView, response(), latch));
        qd0 noMapper = response("2");
        noMapper.c.content = null;
        // Third failure: the c.content mapper is null.
        assertFalse(IngredientUtils.loadNativeAdTemplates(webView, noMapper, latch));
        assertEquals(0, latch.getCount());
    }

    @Test
    public void nativeAdTemplatesPreferTemplate2AndUseTheBaseUrl() {
        ue webView = new ue();
        webView.view = new View(context);
        qd0 both = response("1", "2");
        // With ids 1 and 2 listed, the listener is expected to be a v, b.p is used as the base URL
        // and the view is hidden.
        both.b.p = "https://ads.invalid/";
        assertTrue(IngredientUtils.loadNativeAdTemplates(webView, both, new CountDownLatch(1)));
        assertTrue(webView.listener instanceof v);
        assertEquals("https://ads.invalid/", webView.baseUrl);
        assertEquals(View.INVISIBLE, webView.view.getVisibility());

        ue plain = new ue();
        plain.view = new View(context);
        // With only id 1, the listener is a w, no base URL is set and b.o is passed as the html.
        assertTrue(IngredientUtils.loadNativeAdTemplates(plain, response("1"), new CountDownLatch(1)));
        assertTrue(plain.listener instanceof w);
        assertNull(plain.baseUrl);
        assertEquals("<html/>", plain.html);
    }

    @Test
    public void adViewComesFromTheWebViewOrTheMediationAdapter() {
        // A null state, and an m7 with nothing set, both give no view.
        assertNull(IngredientUtils.getAdView(null));
        m7 state = new m7();
        assertFalse(IngredientUtils.hasWebView(state));
        assertNull(IngredientUtils.getAdView(state));
        View mediated = new View(context);
        state.p = new m7.Adapter();
        state.p.view = ObjectWrapper.wrap(mediated);
        assertSame(mediated, IngredientUtils.getAdView(state));

        // Once n, o.o and b.view are all set, hasWebView is true and b.view is returned in place
        // of the view wrapped in p.
        state.n = true;
        state.o = new m7.Response();
        state.o.o = "template";
        state.b = new ue();
        state.b.view = new View(context);
        assertTrue(IngredientUtils.hasWebView(state));
        assertSame(state.b.view, IngredientUtils.getAdView(state));
    }
}
