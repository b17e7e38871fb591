/*
 * Shows the scanning instructions in the shared text layout, under the drawer.
 */
package com.evbenix.ingredian;

import android.os.Bundle;
import android.widget.TextView;

import app.ingredients.MainDrawerActivity;

/** How to scan. */
public class InstructionsActivity extends MainDrawerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.content_text);
        ((TextView) findViewById(R.id.contentText)).setText(R.string.instructions_text);
    }
}
