/*
 * Runs the scan screen through the number of auto scans given by a resource and checks the speech
 * state that appears on the last scan. It then closes the screen from the drawer and relaunches
 * it, to check that the scan counter is stored. It relies on the ScanTestSupport helpers to agree
 * to the terms, launch, touch, show label text and advance time.
 */
package com.evbenix.ingredian;

import static com.evbenix.ingredian.ScanTestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void adShowsAfterTheConfiguredScansAndTheCounterSurvivesARestart() throws Exception {
        agreedEarlier("AUTO");
        // The scan accuracy is stored as GOOD in the app's preferences before launch, so the
        // screen reads it at startup.
        context().getSharedPreferences(context().getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putString(context().getString(R.string.user_pref_scan_accuracy), "GOOD").commit();
        ScanActivity activity = launch(true).get();
        TextView status = activity.findViewById(R.id.ingredients);
        // The number of scans comes from a string resource, so the loop follows whatever that
        // resource holds.
        int scans = Integer.parseInt(activity.getString(R.string.admob_activity_cnt_show));
        for (int scan = 1; scan <= scans; scan++) {
            // Zeroed before each touch, so every iteration's touch starts from the same last-touch
            // time.
            activity.lastTouchTime = 0;
            touch(activity, MotionEvent.ACTION_DOWN, 200);
            // Play services are missing here: their dialog shows and the camera still starts
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(activity.appState.cameraPreview.scanning);
            ShadowDialog.getLatestDialog().dismiss();
            // Keeps feeding the same label until the scan stops by itself.
            while (activity.scanningFlag.flag) {
                showLabel(activity, "INGREDIENTS: WATER");
                tick();
            }
            // The speech state becomes 1 only on the final configured scan and stays 0 before it.
            assertEquals(scan == scans ? 1 : 0, activity.appState.speechState);
        }
        // Advancing the main looper by five seconds lets the status return to the auto-scan
        // prompt.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(activity.getString(R.string.auto_scan_label_msg), status.getText().toString());

        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_close, 0);
        assertTrue(activity.isFinishing());
        // A fresh launch reads back an ad counter equal to the number of scans done.
        assertEquals(scans, launch(true).get().appState.adActivityCount);
    }
}
