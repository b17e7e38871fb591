/*
 * Dialog button handler that finishes the ScanActivity it was built with, whatever button was
 * pressed, since the button index is ignored.
 */
package app.ingredients;

import android.content.DialogInterface;

import com.evbenix.ingredian.ScanActivity;

public class CloseDialogListener implements DialogInterface.OnClickListener {

    public final ScanActivity activity;

    public CloseDialogListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
