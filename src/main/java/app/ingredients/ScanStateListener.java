/*
 * Receives state callbacks for a ScanActivity, of which only two act: a schedules the activity's
 * resetScanTask on its handler, and g sets the shared speech state to 1 and stops any speech
 * playing. The others do nothing.
 */
package app.ingredients;

import com.evbenix.ingredian.ScanActivity;

public class ScanStateListener extends c.c.b.a.a.a_2 {

    public final ScanActivity activity;

    public ScanStateListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(int status) {
    }

    @Override
    public void f() {
    }

    @Override
    public void a() {
        // Only in AUTO mode with viewMode 0, schedules resetScanTask after 5 * 1000 = 5000 ms.
        if (activity.viewMode == 0) {
            if (activity.scanModeValue.equals("AUTO")) {
                activity.handler.postDelayed(activity.resetScanTask,5 * 1000);
            }
        }
    }

    @Override
    public void g() {
        // speechState is set first, whether or not anything is speaking.
        MainDrawerActivity.appState.speechState = 1;
        if (MainDrawerActivity.appState.textToSpeech.isSpeaking()) MainDrawerActivity.appState.textToSpeech.stop();
    }

    @Override
    public void d() {
    }
}
