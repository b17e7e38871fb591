package com.evbenix.ingredian;

import static com.evbenix.ingredian.ScanTestSupport.*;
import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @Test
    public void autoScanFindsSelectedIngredientsAndStopsByItself() throws Exception {
        agreedEarlier("AUTO");
        ScanActivity activity = launch(true).get();
        TextView status = activity.findViewById(R.id.ingredients);
        assertEquals(activity.getString(R.string.auto_scan_label_msg), status.getText().toString());

        touch(activity, MotionEvent.ACTION_DOWN, 200);
        assertTrue(activity.appState.cameraPreview.scanning);
        showLabel(activity, "INGREDIENTS: WATER, SUGAR, SALT");
        tick();
        assertEquals("2", activity.countTextView.getText().toString());
        assertEquals("Sugar, Salt", status.getText().toString());

        for (int i = 0; i < activity.maxRetries && activity.scanningFlag.flag; i++) {
            showLabel(activity, "INGREDIENTS: WATER, SUGAR, SALT");
            tick();
        }
        assertFalse(activity.scanningFlag.flag);
        assertEquals(View.VISIBLE, activity.ingredListViewParent.getVisibility());
        assertEquals(2, activity.ingredListView.getAdapter().getCount());
    }
}
