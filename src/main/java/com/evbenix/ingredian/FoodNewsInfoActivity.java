/*
 * Opens the news link kept in the shared app state in a web view, with JavaScript turned on.
 */
package com.evbenix.ingredian;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ingredients.MainDrawerActivity;

/** The food news page that the drawer's news item chose (appState.newsLink). */
public class FoodNewsInfoActivity extends MainDrawerActivity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.content_web);
        webView = findViewById(R.id.newsWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain client keeps the links that the page opens inside this web view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(appState.newsLink);
    }
}
