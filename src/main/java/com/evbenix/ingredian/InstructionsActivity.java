package com.evbenix.ingredian;

import android.os.Bundle;
import android.view.ViewStub;
import android.widget.TextView;

import app.ingredients.MainDrawerActivity;

/** How to scan. */
public class InstructionsActivity extends MainDrawerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewStub stub = findViewById(R.id.activity_content_stub);
        stub.setLayoutResource(R.layout.content_text);
        stub.inflate();
        ((TextView) findViewById(R.id.contentText)).setText(R.string.instructions_text);
    }
}
