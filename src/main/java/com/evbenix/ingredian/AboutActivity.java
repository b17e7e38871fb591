/*
 * Shows the app's name above a version line built from the package's version name and the build
 * date, formatted in the default locale.
 */
package com.evbenix.ingredian;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import java.text.DateFormat;

import app.ingredients.BuildTimestamp;
import app.ingredients.MainDrawerActivity;

/** The app's name, version and build date. */
public class AboutActivity extends MainDrawerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.content_text);
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        ((TextView) findViewById(R.id.contentText)).setText(getString(R.string.app_name) + "\n"
                + getString(R.string.about_version, version, DateFormat.getDateInstance().format(BuildTimestamp.buildDate)));
    }
}
