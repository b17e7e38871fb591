package com.evbenix.ingredian;

import android.os.Bundle;
import android.view.ViewStub;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ingredients.MainDrawerActivity;

/** The food news page that the drawer's news item chose (appState.newsLink). */
public class FoodNewsInfoActivity extends MainDrawerActivity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewStub stub = findViewById(R.id.activity_content_stub);
        stub.setLayoutResource(R.layout.content_web);
        stub.inflate();
        webView = findViewById(R.id.newsWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(appState.newsLink);
    }
}
