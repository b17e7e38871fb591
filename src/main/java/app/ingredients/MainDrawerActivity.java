/*
 * Base activity for screens that share a navigation drawer. onCreate sets up the base layout,
 * toolbar and drawer toggle, and subclasses then call inflateContent to put their own layout into
 * the stub. onNavigationItemSelected handles the drawer entries: it starts other screens, opens
 * store pages, shares a link, toggles two collapsible submenus or shuts the app down. It closes
 * the drawer unless a submenu was toggled. The static appState is shared by all these activities
 * and must be non-null before the news or close entries are used. onBackPressed closes an open
 * drawer first, then needs a second press within four seconds to exit.
 */
package app.ingredients;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewStub;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import com.evbenix.ingredian.AboutActivity;
import com.evbenix.ingredian.FoodNewsInfoActivity;
import com.evbenix.ingredian.InstructionsActivity;
import com.evbenix.ingredian.R;
import com.evbenix.ingredian.SelectDietActivity;
import com.evbenix.ingredian.SelectIngredActivity;
import com.evbenix.ingredian.TermsOfUseActivity;
import com.google.android.material.navigation.NavigationView;

import java.util.Date;

/**
 * base for activities which uses hamburger menu (drawer menu)
 */

public class MainDrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public Context context;
    /**
     * Set on the first tap of the select-ingredients parent entry and null before that, so the
     * icon refresh in onNavigationItemSelected checks it first.
     */
    public MenuItem selectIngredientsItem;
    public MenuItem foodNewsItem;
    public Toolbar toolbar;
    /**
     * Static, so every activity built on this class reads and writes the same AppState.
     */
    public static AppState appState;
    /**
     * Time in milliseconds of the last warned back press. Starting at 0 makes the first press
     * always show the warning, since the elapsed time far exceeds 4000.
     */
    public long lastBackPressTime;
    public Toast exitToast;
    public ActionBarDrawerToggle drawerToggle;
    public DrawerLayout drawerLayout;
    public static ProgressDialog progressDialog;

    /**
     * when the activity is created
     *
     * @param savedInstanceState saved state of the activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.lastBackPressTime = 0;
        setContentView(R.layout.layout_base);
        // Replaces the default transition into this activity with a fade.
        this.overridePendingTransition(
                R.anim.fade_in, R.anim.fade_out);

        toolbar = findViewById(R.id.toolbar);
        // install the toolbar as the support action bar
        setSupportActionBar(toolbar);

        // set the listener to be able to detect user selections in the drawer menu
        NavigationView navigationView = findViewById(
                R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(
                this);
        // A null tint list keeps each menu icon's own colours instead of one uniform tint.
        navigationView.setItemIconTintList(null);

        // define the drawerLayout variable
        drawerLayout = findViewById(R.id.drawer_layout);
        // the toolbar's drawer button
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState matches the toolbar's drawer icon to the drawer's current state; the listener
        // added above keeps it in step after that.
        drawerToggle.syncState();

    }

    /**
     * Puts the screen's content layout in place of the base layout's stub.
     */
    public void inflateContent(int layoutResource) {
        // After inflation the stub is removed from the layout, so this works once per activity and
        // only after onCreate has set the base layout.
        ViewStub stub = findViewById(R.id.activity_content_stub);
        stub.setLayoutResource(layoutResource);
        stub.inflate();
    }

    /**
     * event handler - one of the main method in the menu/drawer model
     *
     * @param item from the drawer side-menu
     * @return always true
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Only the two submenu toggles clear this, so the drawer stays open while the user expands
        // or collapses a group.
        boolean closeDrawer = true;
        int id = item.getItemId();
        Intent intent;

        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();

        // Before the tap is handled, each parent icon is matched to its submenu's visibility: an
        // up arrow when open, the plain icon when closed.
        if (selectIngredientsItem != null) {
            if (menu.findItem(R.id.nav_diets_subitem).isVisible()) {
                selectIngredientsItem.setIcon(R.drawable.ic_menu_yellow_up_arrow);
            } else {
                selectIngredientsItem.setIcon(R.drawable.ic_menu_select_ingredients);
            }
        }

        if (foodNewsItem != null) {
            if (menu.findItem(R.id.nav_food_safety_news_subitem).isVisible()) {
                foodNewsItem.setIcon(R.drawable.ic_menu_brown_up_arrow);
            } else {
                foodNewsItem.setIcon(R.drawable.ic_menu_web_link);
            }
        }

        switch (id) {
            // Tries the store app's market link first. If no app can handle it,
            // ActivityNotFoundException leads to the web store URL for the same package.
            case R.id.ingredian_pro: {
                // open the store page of the pro app
                try {
                  intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(context.getString(R.string.google_play_store_market) +
                      "com.example.app.pro"));
                  context.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                  intent  = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(context.getString(R.string.google_play_store_url) +
                      "com.example.app.pro"));
                  context.startActivity(intent);
                }
                break;
            }

            case R.id.nav_about: {
                // Compares the exact class, so tapping the screen already shown only closes the
                // drawer.
                if (this.getClass() != AboutActivity.class) {
                    intent = new Intent(context, AboutActivity.class);
                    startActivity(intent);
                }
                break;
            }

            case R.id.nav_ingredients_subitem: {
                if (this.getClass() != SelectIngredActivity.class) {
                    // Collapses the submenu and resets its parent icon before leaving. This code
                    // assumes selectIngredientsItem is already set, since the subitems are visible
                    // only after the parent has been tapped.
                    selectIngredientsItem.setIcon(R.drawable.ic_menu_select_ingredients);
                    menu.findItem(R.id.nav_diets_subitem).setVisible(false);
                    menu.findItem(R.id.nav_ingredients_subitem).setVisible(false);
                    intent= new Intent(context, SelectIngredActivity.class);
                    startActivity(intent);
                }
                break;
            }

            case R.id.nav_scanning_instructions: {
                if (this.getClass() != InstructionsActivity.class) {
                    intent = new Intent(context, InstructionsActivity.class);
                    startActivity(intent);
                }
                break;
            }

            case R.id.nav_diets_subitem: {
                if (this.getClass() != SelectDietActivity.class) {
                    selectIngredientsItem.setIcon(R.drawable.ic_menu_select_ingredients);
                    menu.findItem(R.id.nav_diets_subitem).setVisible(false);
                    menu.findItem(R.id.nav_ingredients_subitem).setVisible(false);
                    intent = new Intent(context, SelectDietActivity.class);
                    startActivity(intent);
                }
                break;
            }

            // The chosen link travels through the shared appState.newsLink rather than the intent,
            // so it is written before startActivity.
            case R.id.nav_food_safety_news_subitem : {
                foodNewsItem.setIcon(R.drawable.ic_menu_web_link);
                menu.findItem(R.id.nav_food_safety_news_subitem).setVisible(false);
                menu.findItem(R.id.nav_food_nutrition_news_subitem).setVisible(false);
                intent = new Intent(context, FoodNewsInfoActivity.class);
                appState.newsLink =
                        context.getString(R.string.food_safety_gov_news_link);
                startActivity(intent);
                break;
            }

            case R.id.nav_food_nutrition_news_subitem : {
                foodNewsItem.setIcon(R.drawable.ic_menu_web_link);
                menu.findItem(R.id.nav_food_safety_news_subitem).setVisible(false);
                menu.findItem(R.id.nav_food_nutrition_news_subitem).setVisible(false);
                intent = new Intent(context, FoodNewsInfoActivity.class);
                appState.newsLink =
                        context.getString(R.string.nutrition_action_news_link);
                startActivity(intent);
                break;
            }

            // Same market-then-web fallback as the pro entry, but with this app's own package
            // name.
            case R.id.nav_rate_this_app: {
                try {
                    intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(context.getString(R.string.google_play_store_market) +
                                        context.getPackageName()));
                        context.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    intent  = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(context.getString(R.string.google_play_store_url) +
                                    context.getPackageName()));
                    context.startActivity(intent);
                }
                break;
            }

            // Shares a plain-text store link through the system chooser, with the app name as the
            // subject.
            case R.id.nav_share_this_app: {
                String appName = context.getString(R.string.app_name);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String share = context.getString(R.string.google_play_store_url)
                            + "com.example.app";
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
                shareIntent.putExtra(Intent.EXTRA_TEXT, share);
                context.startActivity(
                        Intent.createChooser(
                                shareIntent,
                                context.getString(R.string.share_with)));
                break;
            }

            case R.id.nav_terms_of_use: {
                    intent = new Intent(context, TermsOfUseActivity.class);
                    startActivity(intent);
                break;
            }

            case R.id.nav_select_ingredients: {
                // Tapping the parent shows or hides both subitems together and swaps the icon
                // between the plain one and the up arrow.
                selectIngredientsItem = item;

                if (menu.findItem(R.id.nav_diets_subitem).isVisible()) {
                    item.setIcon(R.drawable.ic_menu_select_ingredients);
                    menu.findItem(
                            R.id.nav_diets_subitem).setVisible(false);
                    menu.findItem(
                            R.id.nav_ingredients_subitem).setVisible(false);
                } else {
                    item.setIcon(R.drawable.ic_menu_yellow_up_arrow);
                    menu.findItem(R.id.nav_diets_subitem).setVisible(true);
                    menu.findItem(R.id.nav_ingredients_subitem).setVisible(true);
                }
                // keep the drawer open while the submenu is toggled
                closeDrawer = false;
                break;
            }

            case R.id.nav_food_news_info: {
                // Stored so the icon refresh at the top and the news subitems can reset this
                // parent's icon later.
                foodNewsItem = item;
                if (menu.findItem(R.id.nav_food_safety_news_subitem).isVisible()) {
                    item.setIcon(R.drawable.ic_menu_web_link);
                    menu.findItem(
                            R.id.nav_food_safety_news_subitem).setVisible(false);
                    menu.findItem(
                            R.id.nav_food_nutrition_news_subitem).setVisible(false);
                } else {
                    item.setIcon(R.drawable.ic_menu_brown_up_arrow);
                    menu.findItem(
                            R.id.nav_food_safety_news_subitem).setVisible(true);
                    menu.findItem(
                            R.id.nav_food_nutrition_news_subitem).setVisible(true);
                }
                // keep the drawer open while the submenu is toggled
                closeDrawer = false;
                break;
            }

            case R.id.nav_close: {
                // stop the background executor and the camera preview before exiting
                appState.executor.shutdown();
                if (appState.cameraPreview != null) {
                    appState.cameraPreview.stop();
                }

                // save admob activity counter
                SharedPreferences settings =
                        getSharedPreferences(context.getString(R.string.app_name),
                                Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt(context.getString(R.string.user_pref_admob_activity_cnt),
                        appState.adActivityCount);
                // commit writes synchronously, so the ad activity count is stored before
                // finishAffinity ends the activities.
                editor.commit();

                // finish
                finishAffinity();
                break;
            }
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (closeDrawer) {
            drawer.closeDrawer(GravityCompat.START);
        }
        // Returning true marks the item as handled, which lets the navigation view show it as
        // selected.
        return true;
    }

    /**
     * Override the android's back button to close the drawer
     * if we in the drawer's scene.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes the first press, so it never counts toward the exit window.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (new Date().getTime()-lastBackPressTime  < 4000) {
            if (this.exitToast != null) {
                // Cancels the warning so it does not linger on screen after the activity closes.
                this.exitToast.cancel();
            }
            super.onBackPressed();
            this.finish();
        } else {
            // show warning saying to press back again to exit
            lastBackPressTime = new Date().getTime();
    
            exitToast = Toast.makeText(this, R.string.press_again_to_close_msg, Toast.LENGTH_SHORT);
            exitToast.setGravity(Gravity.CENTER, 0, 0);
    
            exitToast.show();
        }
    }
    
}
