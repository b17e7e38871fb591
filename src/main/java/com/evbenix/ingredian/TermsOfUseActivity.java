/*
 * Shows the terms of use with an agree button. Agreeing marks the terms accepted and the first run
 * over, both in the shared app state and in the stored preferences, then closes the screen.
 */
package com.evbenix.ingredian;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.ingredients.MainDrawerActivity;

/** The terms of use; agreeing stores it, so that the scan screen stops opening this one. */
public class TermsOfUseActivity extends MainDrawerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.content_text);
        ((TextView) findViewById(R.id.contentText)).setText(R.string.terms_of_use_text);
        View agree = findViewById(R.id.agreeButton);
        // The content_text layout is shared with other text screens; of the screens shown, only
        // this one makes the button visible.
        agree.setVisibility(View.VISIBLE);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appState.firstTime = false;
                appState.termsAgreed = true;
                // commit writes synchronously, so both stored flags are in place before the screen
                // finishes.
                getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                        .putBoolean(getString(R.string.user_pref_first_time), false)
                        .putBoolean(getString(R.string.user_pref_agree_to_terms), true)
                        .commit();
                finish();
            }
        });
    }
}
