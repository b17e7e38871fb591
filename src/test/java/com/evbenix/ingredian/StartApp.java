package com.evbenix.ingredian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: launches the manifest's launcher activity under Robolectric as
 * Android does and prints what its screen shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        TextView status = activity.findViewById(R.id.ingredients);
        System.out.println("screen:      " + launcher.getSimpleName());
        System.out.println("toolbar:     " + toolbar.getTitle());
        System.out.println("status line: " + (status == null ? "" : status.getText()));
    }
}
