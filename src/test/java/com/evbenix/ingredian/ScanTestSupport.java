package com.evbenix.ingredian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.internal.NavigationMenuItemView;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.Consumer;
import java.util.concurrent.TimeUnit;

import com.evbenix.ingredian.ui.camera.CameraSourcePreview;

import app.ingredient.util.IngredientUtils;
import app.ingredients.Additive;
import app.ingredients.MainDrawerActivity;

/** Starts the app as Android does and plays the device's camera for the scan tests. */
public final class ScanTestSupport {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores the preferences of a user who agreed to the terms on an earlier run. */
    public static void agreedEarlier(String scanMode) {
        Context context = context();
        context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putBoolean(context.getString(R.string.user_pref_first_time), false)
                .putBoolean(context.getString(R.string.user_pref_agree_to_terms), true)
                .putString(context.getString(R.string.user_pref_scan_mode), scanMode)
                .commit();
    }

    /**
     * Launches the scan screen with the camera permission granted and a back camera that zooms
     * and, when asked, keeps labels in focus.
     */
    public static ActivityController<ScanActivity> launch(boolean continuousFocus) {
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("focus-mode-values", continuousFocus ? "auto,continuous-picture" : "auto");
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "10");
        parameters.set("zoom-ratios", "100,110,120,130,140,150,160,170,180,190,200");
        parameters.set("zoom", "0");
        camera.setParameters(parameters);
        camera.release();
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class).setup();
        CameraSourcePreview preview = controller.get().appState.cameraPreview;
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(preview.surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return controller;
    }

    public static void touch(ScanActivity activity, int action, float y) {
        CameraSourcePreview preview = activity.appState.cameraPreview;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, preview.getWidth() / 2f, y, 0);
        preview.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Shows the label to the camera and waits until the frame has been read. */
    public static void showLabel(ScanActivity activity, String label) throws InterruptedException {
        activity.frameFlag.flag = false;
        shadowOf(activity.cameraSource.camera).invokePreviewCallback(label.getBytes(StandardCharsets.UTF_8));
        long deadline = System.currentTimeMillis() + 5000;
        while (!(activity.frameFlag.flag && activity.detectorFlag.flag) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
    }

    /** Touches the preview to start a scan, shows it the label and lets one tick pass. */
    public static void scan(ScanActivity activity, String label) throws InterruptedException {
        touch(activity, MotionEvent.ACTION_DOWN, 200);
        showLabel(activity, label);
        tick();
    }

    /** Saves, as the select screens do, the whole database after the change made to each record. */
    public static void saveSelection(Consumer<Additive> change) {
        ArrayList<Additive> all = IngredientUtils.loadIngredients(context());
        all.forEach(change);
        IngredientUtils.saveIngredientStatus(all, context());
    }

    /**
     * Opens the drawer with the toolbar's drawer button, unless it is open, and taps the drawer's
     * row of the item, as the user does; fails when the screen shows no such button or row.
     */
    public static void tapDrawerRow(MainDrawerActivity screen, int itemId) {
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        settle(drawer);
        if (!drawer.isDrawerOpen(GravityCompat.START)) {
            View button = null;
            for (int i = 0; i < screen.toolbar.getChildCount(); i++) {
                if (screen.toolbar.getChildAt(i) instanceof ImageButton) {
                    button = screen.toolbar.getChildAt(i);
                }
            }
            assertNotNull("no drawer button", button);
            button.performClick();
            settle(drawer);
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ViewGroup rows = (ViewGroup) ((NavigationView) screen.findViewById(R.id.nav_view)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof NavigationMenuItemView && ((NavigationMenuItemView) row).getItemData().getItemId() == itemId) {
                row.performClick();
                return;
            }
        }
        fail("no drawer row " + screen.getResources().getResourceEntryName(itemId));
    }

    /** Lets the drawer end its slide (Robolectric never draws) and lays out its rows. */
    private static void settle(DrawerLayout drawer) {
        tick();
        drawer.computeScroll();
        tick();
    }

    /** Lets one tick of the scan pass. */
    public static void tick() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
