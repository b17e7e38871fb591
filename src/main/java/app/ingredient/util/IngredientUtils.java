/*
 * Static helpers, most of which build the ingredient list. The list comes from an encrypted
 * bundled asset, merged with a per-user status file in the app's files directory.
 * saveIngredientStatus writes that file and both loaders read it back, matching records to entries
 * by ingredient id. The rest convert bitmaps and bundles to strings or JSON, compute RecyclerView
 * scroll metrics, and prepare ad views. The only shared state is the cached reflection lookup used
 * by setSuppressLayout.
 */
package app.ingredient.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Property;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.ingredients.AesDecryptor;
import app.ingredients.Additive;
import app.ingredients.IngredientComparator;
import app.ingredients.IngredientRecord;

import c.c.b.a.a.n.v;
import c.c.b.a.a.n.w;
import c.c.b.a.a.n.x;
import c.c.b.a.a.n.y;
import c.c.b.a.b.a_2;
import c.c.b.a.g.a.cg;
import c.c.b.a.g.a.g50;
import c.c.b.a.g.a.i50;
import c.c.b.a.g.a.m7;
import c.c.b.a.g.a.p60;
import c.c.b.a.g.a.qd0;
import c.c.b.a.g.a.ue;

import com.evbenix.ingredian.R;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class IngredientUtils {
  /**
   * Set after setSuppressLayout has tried the reflective lookup, whether or not the method was
   * found, so later calls skip the lookup.
   */
  public static boolean suppressLayoutResolved;
  /**
   * Cached result of that lookup. It stays null when the method is not declared, and then
   * setSuppressLayout does nothing.
   */
  public static Method suppressLayoutMethod;

  /**
   * Builds the full ingredient list in four steps. It reads the optional saved status records,
   * decrypts and parses the bundled asset, and applies each saved restriction flag and category id
   * list. It then sorts the result. It returns null when the asset cannot be opened, decoded or
   * decrypted. A status-file read error is only logged, and any records read before the error are
   * kept.
   */
  public static ArrayList<Additive> loadIngredients(Context context) {
    InputStream inputStream = null;
    SparseArray<IngredientRecord> exclusions = null;
    try {
      File statusFile = new File(context.getFilesDir(), context.getString(R.string.ingredient_status_file));
      if (statusFile.exists()) {
        inputStream = new FileInputStream(statusFile);
        InputStreamReader isr = new InputStreamReader(inputStream);
        BufferedReader br = new BufferedReader(isr);
        exclusions = new SparseArray<>(1500);
        String line;
        while ((line = br.readLine()) != null) {
          IngredientRecord ingredientRecord = new IngredientRecord(line);
          // Records are keyed by their order value, so a later line with the same order replaces
          // the earlier record.
          exclusions.put(ingredientRecord.order, ingredientRecord);
        }
        br.close();
      }
    } catch (IOException e2) {
      e2.printStackTrace();
    }
    ArrayList<Additive> ingredients = null;
    try {
      // Opening here makes a missing asset fail into the catch block, which returns null. The
      // content is read separately through readAssetAsString, and this stream is only closed in
      // finally.
      inputStream = context.getResources().getAssets().open(context.getString(R.string.ingredient_file));
      ingredients = new ArrayList<>(1500);
      // The asset is AES encrypted; key and IV come from the reversed app name and version.
      final var key = context.getString(R.string.app_name) + "2.21.0";
      final var decryptKey = new StringBuilder(key).reverse().toString();
      final var inputBytes = Base64.decode(
          readAssetAsString(context.getString(R.string.ingredient_file), context), Base64.DEFAULT);
      // The reversed string's UTF-8 bytes become the key. Input longer than 16 bytes is cut at 16,
      // and for shorter input the remaining bytes stay zero.
      byte[] keyBytes = new byte[16];
      byte[] bytes = decryptKey.getBytes("UTF-8");
      System.arraycopy(bytes, 0,
          keyBytes, 0,
          Math.min(bytes.length, keyBytes.length));
      // The transformation name is stored reversed in the literal and restored with reverse().
      // After that call the builder holds the restored text, and substring(17) takes its tail as
      // the key algorithm name.
      StringBuilder algReverse = new StringBuilder("gniddaP5SCKP/CBC/SEA");
      Cipher cipher = Cipher.getInstance(algReverse.reverse().toString());
      final var alg = algReverse.substring(17);
      SecretKeySpec keySpec = new SecretKeySpec(keyBytes, alg);
      // The same 16 key bytes also serve as the IV.
      IvParameterSpec ivParameterSpec = new IvParameterSpec(keyBytes);
      cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
      // doFinal throws on a wrong key or bad padding, which falls into the catch block and makes
      // the method return null.
      byte[] bytesResult = cipher.doFinal(inputBytes);
      String line = new String(bytesResult, "UTF-8");

      // The decrypted text holds one entry per line. Only lines starting with a digit are parsed,
      // so empty lines and lines starting with any other character are skipped.
      var ingred = line.split("\\n");
      for (var ing : ingred) {
        if (ing.length() > 0) {
          if (ing.charAt(0) >= '0' && ing.charAt(0) <= '9') {
            final var additive = new Additive(ing);
            if (exclusions != null) {
              // When saved status exists, every entry starts unrestricted. Only entries with a
              // saved record are changed below, so entries missing from the file stay
              // unrestricted.
              additive.isRestricted = false;
            }
            // Entries whose sortOrder is 18 are left out of the result.
            if (additive.sortOrder != 18) {
              ingredients.add(additive);
            }
          }

        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      try {
        inputStream.close();
      } catch (IOException e) {
      }
    }
    if (exclusions != null) {
      for (Additive additive : ingredients) {
        // The lookup uses ingredientId, so it finds the record whose order equals that id.
        IngredientRecord rec = exclusions.get(additive.ingredientId);
        if (rec != null) {

          additive.isRestricted = rec.enabled;
          additive.checkedCategoryIds = rec.ids;
        }
      }
    }

    // Sorted with Additive's own compareTo, not with the IngredientComparator that
    // saveIngredientStatus uses.
    Collections.sort(ingredients);
    return ingredients;
  }

  /**
   * {@link ViewGroup#suppressLayout(boolean)} is accessed using reflection.
   */
  public static void setSuppressLayout(ViewGroup viewGroup, boolean suppress) {
    // The first call looks up the method and caches it. The flag is set even after a failed
    // lookup, so the reflection is never retried.
    if (!suppressLayoutResolved) {
      try {
        suppressLayoutMethod = ViewGroup.class.getDeclaredMethod("suppressLayout", boolean.class);
        suppressLayoutMethod.setAccessible(true);
      } catch (NoSuchMethodException e) {
        Log.i("ViewUtilsApi18", "Failed to retrieve suppressLayout method", e);
      }
      suppressLayoutResolved = true;
    }

    // Without the method the call does nothing, and invocation errors are logged rather than
    // thrown.
    if (suppressLayoutMethod != null) {
      try {
        suppressLayoutMethod.invoke(viewGroup, suppress);
      } catch (IllegalAccessException e) {
        Log.i("ViewUtilsApi18", "Failed to invoke suppressLayout method", e);
      } catch (InvocationTargetException e) {
        Log.i("ViewUtilsApi18", "Error invoking suppressLayout method", e);
      }

    }
  }

  /**
   * Returns the image's URI string when there is one. If the URI is null or its remote call fails,
   * it falls back to a PNG data URI built from the image's drawable. A null image, a null or
   * non-bitmap drawable, or a failed drawable call gives an empty string.
   */
  public static String getImageUri(p60 image) {
    if (image == null) {
      a_2.W0("Image is null. Returning empty string");
      return "";
    }
    try {
      final Uri uri = image.i3();
      if (uri != null) {
        return uri.toString();
      }
    } catch (RemoteException e) {
      a_2.W0("Unable to get image uri. Trying data uri next");
    }
    try {
      final var drawableWrapper = image.G0();
      if (drawableWrapper == null) {
        a_2.W0("Drawable is null. Returning empty string");
        return "";
      }
      // The drawable arrives wrapped; unwrap returns the wrapped object, which is cast to
      // Drawable.
      final var drawable = (Drawable) ObjectWrapper.unwrap(drawableWrapper);
      if (drawable instanceof BitmapDrawable) {
        return bitmapToDataUri(((BitmapDrawable) drawable).getBitmap());
      }
      a_2.W0("Drawable is not an instance of BitmapDrawable. Returning empty string");
      return "";
    } catch (RemoteException e2) {
      a_2.W0("Unable to get drawable. Returning empty string");
      return "";
    }
  }

  /**
   * Measures the span between two snap views. Without averaging it counts adapter positions
   * inclusively, so positions 3 and 7 give 5. With averaging it is the pixel distance from the
   * start view's decorated start to the end view's decorated end.
   */
  public static int calculateItemSpan(RecyclerView.State state, OrientationHelper orientationHelper, View startSnapView, View endSnapView,
                               RecyclerView.LayoutManager layoutManager, boolean lastItemSpanIsAverage) {
    // Gives 0 when getChildCount() or getItemCount() is 0, or when either view is null.
    if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startSnapView == null || endSnapView == null) {
      return 0;
    }
    if (!lastItemSpanIsAverage) {
      return Math.abs(layoutManager.getPosition(startSnapView) - layoutManager.getPosition(endSnapView)) + 1;
    } else {
      final int distance = orientationHelper.getDecoratedEnd(endSnapView) - orientationHelper.getDecoratedStart(startSnapView);
      // The pixel distance is capped at getTotalSpace().
      return Math.min(orientationHelper.getTotalSpace(), distance);
    }
  }

  /**
   * Computes the scroll offset of the visible range. Without averaging it is the index of the
   * first visible item, counted from the layout start. With averaging it converts that index to
   * pixels and corrects for how far the start view sits from the padded edge.
   */
  public static int calculateItemOffset(RecyclerView.State state, OrientationHelper orientationHelper, View startView,
                                 View endView, RecyclerView.LayoutManager layoutManager, boolean lastItemSpanIsAverage, boolean reverseLayout) {
    if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startView == null || endView == null) {
      return 0;
    }
    // Taking the min and max makes the result the same whichever view is passed as start.
    int minPosition = Math.min(layoutManager.getPosition(startView), layoutManager.getPosition(endView));
    int maxPosition = Math.max(layoutManager.getPosition(startView), layoutManager.getPosition(endView));
    // With reverseLayout the count runs from the far end. With getItemCount() = 20 and maxPosition 7, it
    // starts at 12.
    int startItemNumber = (reverseLayout) ? Math.max(0, state.getItemCount() - maxPosition - 1) : Math.max(0, minPosition);

    int startingPosition;
    if (!lastItemSpanIsAverage) {
      startingPosition = startItemNumber;
    } else {
      float itemSpanRatio = (float) (Math.abs(orientationHelper.getDecoratedEnd(endView) - orientationHelper.getDecoratedStart(startView)))
          / (Math.abs(layoutManager.getPosition(startView) - layoutManager.getPosition(endView)) + 1);
      // Uses the average pixels per item. 500 pixels over 5 items is 100, so item 12 gives 1200
      // plus getStartAfterPadding() minus getDecoratedStart(startView).
      startingPosition = Math.round((startItemNumber * itemSpanRatio) + (orientationHelper.getStartAfterPadding() - orientationHelper.getDecoratedStart(startView)));
    }
    return startingPosition;
  }

  /**
   * Estimates the total scroll extent as average pixels per visible item times the item count. For
   * example, 500 pixels over 5 items with 40 items gives 4000, and the cast truncates toward zero.
   */
  public static int calculateExtraScroll(RecyclerView.State state, OrientationHelper orientationHelper, View startView,
                                  View endView, RecyclerView.LayoutManager layoutManager, boolean lastItemSpanIsAverage) {
    if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startView == null || endView == null) {
      return 0;
    }
    if (!lastItemSpanIsAverage) {
      // Without averaging, the item count getItemCount() is returned as is.
      return state.getItemCount();
    } else {
      // Unlike calculateItemOffset, the pixel difference is not passed through Math.abs, so a
      // negative span gives a negative result.
      float itemSpanRatio = (float) (orientationHelper.getDecoratedEnd(endView) - orientationHelper.getDecoratedStart(startView))
          / (Math.abs(layoutManager.getPosition(startView) - layoutManager.getPosition(endView)) + 1);
      return (int) (itemSpanRatio * state.getItemCount());
    }
  }

  /**
   * Reads the asset with a single read call into a buffer sized by available(). The bytes are
   * decoded with the platform default charset.
   */
  public static String readAssetAsString(String filename, Context context) {
    InputStream inputStream = null;
    byte[] inputBytes = null;
    try {
      inputStream = context.getResources().getAssets().open(filename);
      inputBytes = new byte[inputStream.available()];
      inputStream.read(inputBytes);
    } catch (IOException e) {
      // read errors are ignored; whatever was read is returned
    } finally {
      try {
        inputStream.close();
      } catch (IOException e1) {
        //eat it
      }
    }
    return new String(inputBytes);
  }

  /**
   * Returns only restricted entries. With saved status, an entry is kept when its record is
   * enabled or has at least one category id. Without saved status, it is kept when the asset marks
   * it restricted. Decryption goes through AesDecryptor with the same reversed key string as
   * loadIngredients. The result is neither sorted nor filtered by sortOrder, and any asset or
   * decryption error gives null.
   */
  public static ArrayList<Additive> loadIngredientsWithStatus(Context context) {

    ArrayList<Additive> ingredients = null;
    final var aes = new AesDecryptor();
    InputStream inputStream = null;
    SparseArray<IngredientRecord> exclusions = null;
    try {
      File statusFile = new File(context.getFilesDir(), context.getString(R.string.ingredient_status_file));
      if (statusFile.exists()) {
        inputStream = new FileInputStream(statusFile);
        InputStreamReader isr = new InputStreamReader(inputStream);
        BufferedReader br = new BufferedReader(isr);
        exclusions = new SparseArray<>(1500);
        String line;
        while ((line = br.readLine()) != null) {
          IngredientRecord ingredientRecord = new IngredientRecord(line);
          exclusions.put(ingredientRecord.order, ingredientRecord);
        }
        br.close();
      }
    } catch (IOException e2) {
      e2.printStackTrace();
    }
    try {
      inputStream = context.getResources().getAssets().open(context.getString(R.string.ingredient_file));
      ingredients = new ArrayList<>(1500);
      final var key = context.getString(R.string.app_name) + "2.21.0";
      final var decryptKey = new StringBuilder(key).reverse().toString();
      final var strAssetEnc = readAssetAsString(
          context.getString(R.string.ingredient_file), context);
      final var line = aes.decrypt(strAssetEnc, decryptKey);

      // Entries without a saved record are left out in this branch.
      if (null != exclusions) {
        for (final var ing : line.split("\\n")) {
          if (ing.length() > 0) {
            if (ing.charAt(0) >= '0' && ing.charAt(0) <= '9') {
              final var additive = new Additive(ing);
              final IngredientRecord rec = exclusions.get(additive.ingredientId);
              if (null != rec) {
                if (rec.enabled || (null != rec.ids && rec.ids.size() > 0)) {
                  ingredients.add(additive);
                }
              }
            }
          }
        }
      } else {
        for (final var ing : line.split("\\n")) {
          if (ing.length() > 0) {
            if (ing.charAt(0) >= '0' && ing.charAt(0) <= '9') {
              final var additive = new Additive(ing);
              if (additive.isRestricted) {
                ingredients.add(additive);
              }
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      try {
        inputStream.close();
      } catch (IOException ignored) {
      }
    }
    // Every kept entry has a record, because the loop above only added entries whose record lookup
    // succeeded. So get finds a record for each entry here.
    if (exclusions != null) {
      for (final Additive additive : ingredients) {
        final IngredientRecord rec = exclusions.get(additive.ingredientId);
        additive.isRestricted = rec.enabled;
        additive.checkedCategoryIds = rec.ids;
      }
    }

    return ingredients;
  }

  /**
   * Animates the property along the path. The null converter means the property receives the
   * PointF values taken from the path directly.
   */
  public static <T> ObjectAnimator createPathAnimator(T target, Property<T, PointF> property, Path pathData) {
    return ObjectAnimator.ofObject(target, property,  null, pathData);
  }

  /**
   * Writes one line per ingredient: the id, then ",Y" or ",N". When the category list is non-null,
   * a comma and the ids joined with "|" follow, as in 42,Y,3|7. The list is first sorted in place
   * with IngredientComparator, so the caller's order changes. Any write error is swallowed.
   */
  public static void saveIngredientStatus(ArrayList<Additive> ingredients, Context context) {
    Collections.sort(ingredients, new IngredientComparator());
    BufferedWriter writer = null;
    try {
      File statusFile = new File(context.getFilesDir(), context.getString(R.string.ingredient_status_file));
      if (!statusFile.exists())
        statusFile.createNewFile();
      // FileWriter truncates an existing file, so the whole file is rewritten on each save.
      writer = new BufferedWriter(new FileWriter(statusFile));
      for (Additive add : ingredients) {
        writer.write(String.valueOf(add.ingredientId));
        writer.write(add.isRestricted ? ",Y" : ",N");
        // An empty but non-null list still writes the trailing comma, giving 42,N, for that entry.
        if (null != add.checkedCategoryIds) {
          writer.write(",");
          for (int i = 0; i < add.checkedCategoryIds.size(); ++i) {
            final int cId = add.checkedCategoryIds.get(i);
            if (i > 0)
              writer.write("|");
            writer.write(cId + "");
          }
        }
        writer.write("\n");
      }
    } catch (Exception e) {
    } finally {
      try {
        writer.close();
      } catch (Exception e) {
      }
    }
  }

  public static String bitmapToDataUri(Bitmap myBitmap) {
    final var byteArrayOutputStream = new ByteArrayOutputStream();
    if (null == myBitmap) {
      a_2.W0("Bitmap is null. Returning empty string");
      return "";
    }
    // PNG is lossless, so the quality value 100 has no effect on the output.
    myBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
    // The DEFAULT flags wrap the encoded text with line breaks.
    final var image = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    return new StringBuilder("data:image/png;base64,").append(image).toString();
  }

  /**
   * Concatenates bundle values in sorted-key order, with no keys or separators. Nested bundles are
   * flattened recursively and null values are written as null. The loop's update clause appends
   * each value after the loop body fetches it.
   */
  public static String bundleToString(Bundle bundle) {
    if (bundle == null) {
      return null;
    }

    StringBuilder sb = new StringBuilder();

    // TreeSet gives an alphabetical, repeatable key order.
    TreeSet<String> keys = new TreeSet(bundle.keySet());

    Object value;
    for (Iterator iterator = keys.iterator(); iterator.hasNext(); sb.append(value == null ? "null" : (value instanceof Bundle ? bundleToString((Bundle) value) : value.toString()))) {
      String key = (String) iterator.next();
      value = bundle.get(key);
    }


    return sb.toString();
  }

  /**
   * Builds a JSON object from the bundle extras named in assetsJsonStr, whose values give each
   * key's expected type. Image keys take PNG data URIs from Bitmap values, and other keys take
   * String.valueOf of the value, so 5 becomes "5". Type mismatches are logged and the key is
   * omitted, as are keys absent from the bundle. Malformed JSON throws JSONException.
   */
  public static JSONObject bundleToJson(Bundle bundle, String assetsJsonStr) throws JSONException {
    JSONObject jsonObject = new JSONObject();
    if (bundle == null || TextUtils.isEmpty(assetsJsonStr)) {
      return jsonObject;
    }

    final JSONObject assetsJson = new JSONObject(assetsJsonStr);
    final var iterator = assetsJson.keys();

    var includeAsset = false;
    while (iterator.hasNext()) {
      // Reset for each key so a previous key's success cannot carry over.
      includeAsset = false;
      String key = iterator.next();
      if (bundle.containsKey(key)) {
        String strVal = null;
        if ("image".equals(assetsJson.getString(key))) {
          Object val = bundle.get(key);
          if (val instanceof Bitmap) {
            strVal = bitmapToDataUri((Bitmap) val);
            includeAsset = true;
          } else {
            a_2.W0("Invalid type. An image type extra should return a bitmap");
          }
        } else if (bundle.get(key) instanceof Bitmap) {
          a_2.W0("Invalid asset type. Bitmap should be returned only for image type");
        } else {
          strVal = String.valueOf(bundle.get(key));
          includeAsset = true;
        }
        if (includeAsset) {
          jsonObject.put(key, strVal);
        }
      }
    }

    return jsonObject;
  }

  /**
   * Prepares a web view to render a native ad from an HTML template and returns whether loading
   * started. The latch is counted down on every early failure, on a remote failure and when a
   * runtime exception escapes. On success the latch is left to the two registered handlers, which
   * are given it.
   */
  public static boolean loadNativeAdTemplates(final ue adWebView,
                                              qd0 mediationResponse,
                                              final CountDownLatch nativeAdLoadedLatch) {
    boolean loadComplete = false;
    try {
      final var nativeView = adWebView.getView();
      if (nativeView == null) {
        a_2.W0("AdWebView is null");
        nativeAdLoadedLatch.countDown();
        return false;
      }
      // INVISIBLE keeps the view's layout space but stops it from being drawn while the HTML
      // loads.
      nativeView.setVisibility(View.INVISIBLE);
      final var templateIds = mediationResponse.b.r;
      if (templateIds == null || templateIds.isEmpty()) {
        a_2.W0("No template ids present in mediation response");
        nativeAdLoadedLatch.countDown();
        return false;
      }
      // The handlers are registered before the HTML is loaded, so they are in place for any
      // message the page sends while loading.
      adWebView.i0("/nativeExpressAssetsLoaded", new x(nativeAdLoadedLatch));
      adWebView.i0("/nativeExpressAssetsLoadingFailed", new y(nativeAdLoadedLatch));
      final var adMapper = mediationResponse.c.Q0();
      final var appAdMapper = mediationResponse.c.c3();
      cg listener;
      // Template "2" is checked first, so when both ids and both mappers are present it wins.
      if (templateIds.contains("2") && null != adMapper) {
        final var mapper = new g50(adMapper.c(), adMapper.a(), adMapper.d(), adMapper.l(),
            adMapper.b(), adMapper.g(), adMapper.j(),
            adMapper.n(), null, adMapper.t(),
            null, adMapper.r() != null ? (View) ObjectWrapper.unwrap(adMapper.r()) : null,
            adMapper.m(), null);
        listener = new v(mapper, mediationResponse.b.q, adWebView);
      } else if (templateIds.contains("1") && null != appAdMapper) {
        final var mapper = new i50(appAdMapper.c(), appAdMapper.a(), appAdMapper.d(), appAdMapper.m0(),
            appAdMapper.b(), appAdMapper.i(), null,
            appAdMapper.t(), null,
            appAdMapper.r() != null ? (View) ObjectWrapper.unwrap(appAdMapper.r()) : null,
            appAdMapper.m(), null);
        listener = new w(mapper, mediationResponse.b.q, adWebView);
      } else {
        a_2.W0("No matching template id and mapper");
        nativeAdLoadedLatch.countDown();
        return false;
      }
      adWebView.t0().v(listener);
      final var html = mediationResponse.b.o;
      final var baseUrl = mediationResponse.b.p;
      // Without a base URL the HTML is loaded with plain loadData.
      if (baseUrl != null) {
        adWebView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
      } else {
        adWebView.loadData(html, "text/html", "UTF-8");
      }
      loadComplete = true;
    } catch (RemoteException e) {
      a_2.M0("Unable to invoke load assets", e);
    } catch (RuntimeException e) {
      // load assets interrupted, count down the latch immediately
      nativeAdLoadedLatch.countDown();
      // The latch is counted down before rethrowing so a thread waiting on it is not left blocked.
      throw e;
    }
    if (!loadComplete) {
      nativeAdLoadedLatch.countDown();
    }
    return loadComplete;
  }

  /**
   * Returns the web view's view when hasWebView holds and b is set. Otherwise it returns the
   * mediation adapter's unwrapped view. A missing state, adapter or view, or a failed remote call,
   * gives null.
   */
  public static View getAdView(m7 adState) {
    if (adState == null) {
      a_2.p("AdState is null");
      return null;
    }
    if (hasWebView(adState) && adState.b != null) {
      return adState.b.getView();
    }
    try {
      IObjectWrapper adView = null;
      if (adState.p != null) {
        adView = adState.p.getView();
      }
      if (adView == null) {
        a_2.W0("View in mediation adapter is null.");
        return null;
      }
      return (View) ObjectWrapper.unwrap(adView);
    } catch (RemoteException e) {
      a_2.M0("Could not get View from mediation adapter.", e);
      return null;
    }
  }

  public static boolean hasWebView(m7 adState) {
    // True only when adState is non-null, n is true, and both o and o.o are non-null.
    return (adState == null || !adState.n
        || adState.o == null
        || adState.o.o == null) ? false : true;
  }
}
