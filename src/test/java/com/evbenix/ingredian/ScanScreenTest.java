/*
 * Robolectric tests that drive the scan screen as a user would, through the helpers in
 * ScanTestSupport: agreedEarlier stores the preferences of a returning user, launch starts the
 * screen with a back camera, and touch or scan press the camera preview. The tests cover four
 * things: options-menu settings surviving a restart, the result list opening pages and backing
 * out, a refused camera permission, and the orientation warnings during a scan. Each test sets its
 * preferences before launching, because the screen reads them at start.
 */
package com.evbenix.ingredian;

import static com.evbenix.ingredian.ScanTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;



@RunWith(RobolectricTestRunner.class)
public class ScanScreenTest {

    /** A device of the app's target SDK, whose text toasts have a view. */
    @Implements(Toast.class)
    public static class ToastWithView extends ShadowToast {
        /**
         * Builds the toast through ShadowToast so the shadow still records its text, then gives it
         * a TextView so the toast has a view.
         */
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            toast.setView(new TextView(context));
            return toast;
        }
    }

    private static Menu optionsMenu(ScanActivity activity) {
        // Runs the work posted to the main looper first, so the toolbar's menu exists and is
        // current before it is read.
        ShadowLooper.idleMainLooper();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Calling onPrepareOptionsMenu brings the checked and enabled states in line with the
        // activity's current settings.
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    @Test
    public void optionsMenuStoresEachSettingForTheNextStart() {
        // Stored AUTO mode is why the automatic-scan item starts checked below; the 20% zoom item
        // is checked with nothing stored for zoom.
        agreedEarlier("AUTO");
        ActivityController<ScanActivity> controller = launch(true);
        ScanActivity activity = controller.get();
        Menu menu = optionsMenu(activity);
        assertTrue(menu.findItem(R.id.autoScanModeSubMenuItem).isChecked());
        assertTrue(menu.findItem(R.id.cameraZoom20PctSubMenuItem).isChecked());
        // Each selection flips or picks one setting, judged by the restart's checks: flash turns
        // on, speech and scrolling turn off, and manual mode, 50% zoom and best accuracy are
        // chosen.
        for (int id : new int[] {R.id.cameraFlash, R.id.speakIngredients, R.id.scrollIngredients,
                R.id.manualScanModeSubMenuItem, R.id.cameraZoom50PctSubMenuItem, R.id.scanBestAccuracySubMenuItem}) {
            activity.onOptionsItemSelected(menu.findItem(id));
        }
        // Switching to manual mode puts the manual-scan prompt in the status line at once.
        assertEquals(activity.getString(R.string.manual_scan_label_msg), ((TextView) activity.findViewById(R.id.ingredients)).getText().toString());
        // Destroying the screen and launching a new one proves the settings were stored, not just
        // held in memory.
        controller.pause().stop().destroy();

        ScanActivity restarted = launch(true).get();
        assertTrue(restarted.appState.flashEnabled);
        assertFalse(restarted.appState.speechEnabled);
        assertFalse(restarted.appState.scrollEnabled);
        assertEquals("MANUAL", restarted.scanModeValue);
        // The 50% item yields a zoom of 150, which is the 1.5x step among the camera ratios 100 to
        // 200 that launch sets up.
        assertEquals(150, restarted.cameraZoom);
        assertEquals(15, restarted.maxRetries);
        menu = optionsMenu(restarted);
        assertTrue(menu.findItem(R.id.manualScanModeSubMenuItem).isChecked());
        assertTrue(menu.findItem(R.id.cameraZoom50PctSubMenuItem).isChecked());
        assertTrue(menu.findItem(R.id.scanBestAccuracySubMenuItem).isChecked());
        assertFalse(menu.findItem(R.id.speakIngredients).isChecked());

        // A press on the preview starts a scan, and the menu is rebuilt while it runs.
        touch(restarted, MotionEvent.ACTION_DOWN, 200);
        menu = optionsMenu(restarted);
        assertFalse(menu.findItem(R.id.scanModeMenu).isEnabled());
        // While a scan runs, selecting flash again leaves flashEnabled true.
        restarted.onOptionsItemSelected(menu.findItem(R.id.cameraFlash));
        assertTrue(restarted.appState.flashEnabled);
    }

    @Test
    public void resultListOpensPagesAndBackStepsOut() throws Exception {
        agreedEarlier("MANUAL");
        // The |= keeps any restriction a record already had and adds Aspartame and the origin
        // China.
        saveSelection(a -> a.isRestricted |= a.description.equals("Aspartame") || a.description.equals("China"));
        ScanActivity activity = launch(true).get();
        TextView status = activity.findViewById(R.id.ingredients);
        scan(activity, "INGREDIENTS: SUGAR, ASPARTAME, PRODUCT OF CHINA");
        // Lifting the finger ends the scan and shows the result list (viewMode 1).
        touch(activity, MotionEvent.ACTION_UP, 200);
        assertEquals(1, activity.viewMode);
        // Three rows result: Aspartame, Sucrose (found as SUGAR) and China, each opening its own
        // kind of page below.
        assertEquals(3, activity.ingredListView.getAdapter().getCount());

        String[] pages = {
                activity.getString(R.string.google_search_link) + "Aspartame",
                activity.getString(R.string.wikipedia_link) + "Sucrose",
                activity.getString(R.string.google_imported_foods_link) + "China safe?"};
        for (int row = 0; row < 3; row++) {
            // The click uses a null view with position and id both equal to row; viewMode 2 is the
            // page over the list.
            activity.ingredListView.performItemClick(null, row, row);
            assertEquals(2, activity.viewMode);
            assertEquals(pages[row], status.getText().toString());
            assertEquals(pages[row], shadowOf(activity.ingredientWebView).getLastLoadedUrl());
            assertEquals(View.VISIBLE, activity.ingredientWebViewParent.getVisibility());
            activity.findViewById(R.id.ingredientWebViewBackButton).performClick();
            assertEquals(View.GONE, activity.ingredientWebViewParent.getVisibility());
            assertEquals(activity.getString(R.string.ingredients_detected_msg), status.getText().toString());
        }
        // With a page open, back closes the page only and returns to the list.
        activity.ingredListView.performItemClick(null, 0, 0);
        activity.onBackPressed();
        assertEquals(1, activity.viewMode);
        // The list's back button goes to the camera (viewMode 0) and shows ingredientsButton,
        // which reopens the same list.
        activity.findViewById(R.id.ingredListViewBackButton).performClick();
        assertEquals(0, activity.viewMode);
        assertEquals(View.VISIBLE, activity.ingredientsButton.getVisibility());
        activity.ingredientsButton.performClick();
        assertEquals(1, activity.viewMode);
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.appState.cameraPreview.getVisibility());
        // On the camera view, the first back only shows the press-again toast and the second back
        // finishes.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_again_to_close_msg), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedCameraPermissionShowsTheDialogAndOkCloses() {
        agreedEarlier("AUTO");
        // Built without launch, so no camera permission is granted; the refusal is then fed in
        // directly with request code 10.
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        activity.onRequestPermissionsResult(10, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_camera_permission), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the OK click posted before checking that the screen is finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = ToastWithView.class)
    public void holdingTheDeviceSidewaysDuringScanWarns() {
        agreedEarlier("AUTO");
        // Adds an accelerometer before launch so the device has a sensor for the orientation
        // listener.
        SensorManager sensors = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ScanActivity activity = launch(true).get();
        touch(activity, MotionEvent.ACTION_DOWN, 200);
        // Zeroing nextToastTime lets the next warning show at once, so it is reset again before
        // the second angle.
        activity.nextToastTime = 0L;
        // An angle of 180 warns that the text is upside down, and 90 warns that it is sideways.
        activity.orientationListener.onOrientationChanged(180);
        assertEquals(activity.getString(R.string.unable_to_scan_inverted_text_msg), ShadowToast.getTextOfLatestToast());
        activity.nextToastTime = 0L;
        activity.orientationListener.onOrientationChanged(90);
        assertEquals(activity.getString(R.string.unable_to_scan_sideways_text_msg), ShadowToast.getTextOfLatestToast());
    }
}
