/*
 * Dialog click handler that finishes the ScanActivity it holds on any button press, since the
 * button index is ignored.
 */
package app.ingredients.core;

import android.content.DialogInterface;

import com.evbenix.ingredian.ScanActivity;

public class FocusModeDialogListener implements DialogInterface.OnClickListener {

    public final ScanActivity activity;

    public FocusModeDialogListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
