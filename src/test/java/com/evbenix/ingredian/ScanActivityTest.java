/*
 * Drives ScanActivity through auto and manual scans using simulated label frames. It checks the
 * found count, the status text, the spoken text, the diet verdict rows and the green result state.
 * It also covers the continuous-focus dialog and its stored preference, zooming by vertical swipe,
 * and how opening the drawer stops a scan. Each test first stores agreement and a scan mode, then
 * launches the screen through the ScanTestSupport helpers.
 */
package com.evbenix.ingredian;

import static com.evbenix.ingredian.ScanTestSupport.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.ingredients.Additive;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @Test
    public void autoScanFindsSelectedIngredientsAndStopsByItself() throws Exception {
        agreedEarlier("AUTO");
        ScanActivity activity = launch(true).get();
        TextView status = activity.findViewById(R.id.ingredients);
        // Before any touch, the status shows the auto-scan prompt.
        assertEquals(activity.getString(R.string.auto_scan_label_msg), status.getText().toString());

        // A touch-down in AUTO mode starts the camera scanning.
        touch(activity, MotionEvent.ACTION_DOWN, 200);
        assertTrue(activity.appState.cameraPreview.scanning);
        showLabel(activity, "INGREDIENTS: WATER, SUGAR, SALT");
        tick();
        // Only Sugar and Salt are selected ingredients, so the count is 2 and water is not
        // reported. The status uses the short names, not the full descriptions.
        assertEquals("2", activity.countTextView.getText().toString());
        assertEquals("Sugar, Salt", status.getText().toString());

        // Feeds at most maxRetries more frames, expecting the scan to stop by itself within them.
        for (int i = 0; i < activity.maxRetries && activity.scanningFlag.flag; i++) {
            showLabel(activity, "INGREDIENTS: WATER, SUGAR, SALT");
            tick();
        }
        assertFalse(activity.scanningFlag.flag);
        assertEquals(View.VISIBLE, activity.ingredListViewParent.getVisibility());
        // After the scan stops, the result list is shown with one row for each of the two
        // ingredients found.
        assertEquals(2, activity.ingredListView.getAdapter().getCount());
    }

    @Test
    public void manualScanStopsOnLiftAndReportsSelectedDiets() throws Exception {
        agreedEarlier("MANUAL");
        // select the vegan and gluten-free diets
        saveSelection(a -> {
            if (a.categoryIds != null) {
                for (int diet : new int[] {4, 6}) {
                    if (a.categoryIds.contains(diet)) {
                        if (a.checkedCategoryIds == null) a.checkedCategoryIds = new ArrayList<>();
                        a.checkedCategoryIds.add(diet);
                    }
                }
            }
        });

        ScanActivity activity = launch(true).get();
        TextView status = activity.findViewById(R.id.ingredients);
        // In MANUAL mode a scan reports Milk and Sugar, speaks the same text it shows, and keeps
        // scanning until the finger lifts.
        scan(activity, "INGREDIENTS: MILK, SUGAR, WATER");
        assertEquals("2", activity.countTextView.getText().toString());
        assertEquals("Milk, Sugar", status.getText().toString());
        assertEquals("Milk, Sugar", shadowOf(activity.appState.textToSpeech).getLastSpokenText());
        assertTrue(activity.scanningFlag.flag);

        // the lift comes while the detector still adds a frame's match: the stop waits for it
        CountDownLatch detecting = new CountDownLatch(1);
        // Holds scanLock for 300 ms and then appends Peanut, standing in for a frame's match still
        // in progress.
        Thread detector = new Thread(() -> {
            activity.scanLock.lock();
            detecting.countDown();
            try { Thread.sleep(300); } catch (InterruptedException e) { }
            for (Additive a : activity.ingredientDatabase) if (a.description.equals("Peanut")) activity.ingredientList.add(a);
            activity.scanLock.unlock();
        });
        detector.start();
        // Waits until the thread holds the lock, so the lift below really meets a match in
        // progress.
        detecting.await();
        // The lift must wait for scanLock, so Peanut is already in the list when the scan stops.
        touch(activity, MotionEvent.ACTION_UP, 200);
        // Joined so the list is complete before the assertions read it.
        detector.join();
        assertFalse(activity.scanningFlag.flag);
        ArrayList<String> rows = new ArrayList<>();
        // Rows with sortOrder 0 are diet verdicts, where isRestricted true reads as passed. Milk
        // fails the vegan diet, while the gluten-free diet passes.
        for (Additive a : activity.ingredientList) rows.add(a.description + (a.sortOrder == 0 ? (a.isRestricted ? " passed" : " failed") : ""));
        assertEquals("[Gluten-free diet passed, Vegan diet failed, Milk, Peanut, Sugar / Sucrose]", rows.toString());
    }

    @Test
    public void labelWithoutSelectedIngredientsGivesTheGreenState() throws Exception {
        agreedEarlier("AUTO");
        ScanActivity activity = launch(true).get();
        TextView status = activity.findViewById(R.id.ingredients);
        touch(activity, MotionEvent.ACTION_DOWN, 200);
        // Repeats a label whose only listed ingredients are cinnamon, which is not selected, and
        // sugar, which NO rules out, until the scan stops by itself.
        for (int i = 0; i <= activity.maxRetries && activity.scanningFlag.flag; i++) {
            showLabel(activity, "INGREDIENTS: WATER, CINNAMON, NO SUGAR");
            tick();
        }
        assertFalse(activity.scanningFlag.flag);
        assertEquals(activity.getString(R.string.no_selected_ingredients_detected_msg), status.getText().toString());
        // The preview gets the green border drawable.
        assertEquals(R.drawable.green_border, shadowOf(activity.appState.cameraPreview.getBackground()).getCreatedFromResId());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // After five seconds the prompt comes back.
        assertEquals(activity.getString(R.string.auto_scan_label_msg), status.getText().toString());
    }

    @Test
    public void cameraWithoutContinuousFocusGivesTheDialog() {
        agreedEarlier("AUTO");
        // With launch(false), a touch brings up the focus-mode dialog and stores false for the
        // supported-video-mode preference.
        org.robolectric.android.controller.ActivityController<ScanActivity> controller = launch(false);
        ScanActivity activity = controller.get();
        touch(activity, MotionEvent.ACTION_DOWN, 200);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_camera_cont_pic_focus_mode), shadowOf(dialog).getMessage().toString());
        assertFalse(activity.getSharedPreferences(activity.getString(R.string.app_name), Context.MODE_PRIVATE)
                .getBoolean(activity.getString(R.string.user_pref_supported_video_mode), true));
        // Pressing OK and idling the looper finishes the screen.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // The first screen is torn down before the relaunch.
        controller.pause().stop().destroy();

        // from then on a touch goes straight to the dialog, whose OK closes the screen too
        controller = launch(true);
        // The stored false preference brings up the same dialog on the first touch, even though
        // this launch passes true.
        touch(controller.get(), MotionEvent.ACTION_DOWN, 200);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_camera_cont_pic_focus_mode), shadowOf(dialog).getMessage().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void verticalSwipeDuringScanZoomsAndTheDrawerStopsIt() throws Exception {
        agreedEarlier("AUTO");
        ScanActivity activity = launch(true).get();
        // A touch-down at y 300 starts the scan at zoom step 2.
        touch(activity, MotionEvent.ACTION_DOWN, 300);
        Camera camera = activity.cameraSource.camera;
        assertEquals(2, camera.getParameters().getZoom()); // the default 120 = 20% zoom
        // Five upward moves in 20-pixel steps, from 280 to 200, raise the zoom from 2 to 5.
        for (int y = 280; y >= 200; y -= 20) touch(activity, MotionEvent.ACTION_MOVE, y);
        assertEquals(5, camera.getParameters().getZoom());
        // Moving back down to 300 returns the zoom to 2.
        for (int y = 220; y <= 300; y += 20) touch(activity, MotionEvent.ACTION_MOVE, y);
        assertEquals(2, camera.getParameters().getZoom());

        // opening the drawer stops the scan
        activity.drawerToggle.onDrawerSlide(activity.findViewById(R.id.nav_view), 0.1f);
        assertFalse(activity.scanningFlag.flag);
    }
}
