package com.evbenix.ingredian;

import android.webkit.WebViewClient;
import android.widget.ExpandableListAdapter;

import app.ingredient.util.IngredientUtils;
import app.ingredients.IngredientListAdapter;
import app.ingredients.SelectDietWebViewClient;

/**
 * Lists the ingredients under each diet to check the diets that the scan reports on; it works
 * as the ingredient screen does, with the diet adapter.
 */
public class SelectDietActivity extends SelectIngredActivity {
    public IngredientListAdapter dietAdapter;

    @Override
    public int getMessageId() {
        return R.string.select_diets_msg;
    }

    @Override
    public WebViewClient createWebViewClient() {
        return new SelectDietWebViewClient(this);
    }

    @Override
    public ExpandableListAdapter createAdapter() {
        dietAdapter = new IngredientListAdapter(this, ingredients, webView, pageShown);
        return dietAdapter;
    }

    @Override
    public void saveSelection() {
        if (appState.dietSelectionChanged) {
            dietAdapter.refreshSelectedIds();
            IngredientUtils.saveIngredientStatus(ingredients, this);
            appState.dietSelectionChanged = false;
        }
    }
}
