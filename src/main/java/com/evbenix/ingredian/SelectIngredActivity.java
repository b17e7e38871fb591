package com.evbenix.ingredian;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.ingredient.util.IngredientUtils;
import app.ingredients.Additive;
import app.ingredients.FlagHolder;
import app.ingredients.IngredientAdapter;
import app.ingredients.MainDrawerActivity;
import app.ingredients.SelectIngredWebViewClient;

/**
 * Lists every ingredient by category to check the ones that the scan looks for; an item's link
 * icon opens its page. A changed selection is saved on leaving.
 */
public class SelectIngredActivity extends MainDrawerActivity implements View.OnClickListener {
    public ArrayList<Additive> ingredients;
    /** Set by the adapter while an item's page is shown. */
    public final FlagHolder pageShown = new FlagHolder();
    public ExpandableListView listView;
    public TextView selectionMsg;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.content_select);

        selectionMsg = findViewById(R.id.ingredientSelectionMsg);
        selectionMsg.setText(getMessageId());
        webView = findViewById(R.id.ingredientWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(getString(R.string.web_user_agent));
        webView.setWebViewClient(createWebViewClient());
        findViewById(R.id.ingredientWebViewBackButton).setOnClickListener(this);
        listView = findViewById(R.id.ingredListView);
    }

    /** Loads the saved status each time the screen comes to the front: the other select screen may have saved since. */
    @Override
    public void onResume() {
        super.onResume();
        ingredients = IngredientUtils.loadIngredients(this);
        listView.setAdapter(createAdapter());
    }

    public int getMessageId() {
        return R.string.select_ingredients_msg;
    }

    public WebViewClient createWebViewClient() {
        return new SelectIngredWebViewClient(this);
    }

    public ExpandableListAdapter createAdapter() {
        return new IngredientAdapter(this, ingredients, webView, pageShown);
    }

    /** Saves the selection when it changed. */
    public void saveSelection() {
        if (appState.selectionChanged) {
            IngredientUtils.saveIngredientStatus(ingredients, this);
            appState.selectionChanged = false;
        }
    }

    /** Closes the item's page and shows the list again. */
    @Override
    public void onClick(View view) {
        pageShown.flag = false;
        webView.stopLoading();
        findViewById(R.id.ingredientWebViewParent).setVisibility(View.GONE);
        findViewById(R.id.ingredListViewParent).setVisibility(View.VISIBLE);
        selectionMsg.setText(getMessageId());
    }

    @Override
    public void onBackPressed() {
        if (pageShown.flag) {
            onClick(webView);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        saveSelection();
    }
}
