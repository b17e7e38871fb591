/*
 * Checks navigation from the scan screen. On first run the terms screen is started, and agreeing
 * records two preferences. Each drawer item either opens a drawer screen or sends a store, share
 * or web intent. A back press first closes an open drawer, then shows a toast, then leaves. The
 * select helper taps a drawer row and returns the intent the scan screen started, if any.
 * MainDrawerActivityText builds and sets up the screen class named in such an intent so its
 * content can be read.
 */
package com.evbenix.ingredian;

import static com.evbenix.ingredian.ScanTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.Menu;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    /**
     * Returns null when the tap started nothing, as with the group rows that only show or hide
     * their subitems.
     */
    private static Intent select(ScanActivity activity, int id) {
        tapDrawerRow(activity, id);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Reads the text of the screen's contentText view.
     */
    private static String shown(MainDrawerActivityText screen) {
        return ((TextView) screen.activity.findViewById(R.id.contentText)).getText().toString();
    }

    /** A drawer screen started from the intent that the scan screen sent. */
    private static final class MainDrawerActivityText {
        final app.ingredients.MainDrawerActivity activity;

        MainDrawerActivityText(Intent intent) throws Exception {
            // asSubclass throws if the class named in the intent is not a MainDrawerActivity,
            // which fails the test. setup() runs the usual create, start and resume steps.
            activity = (app.ingredients.MainDrawerActivity) Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(app.ingredients.MainDrawerActivity.class), intent).setup().get();
        }
    }

    @Test
    public void firstRunShowsTheTermsAndAgreeingStopsThem() throws Exception {
        // No earlier agreement is stored, so launching starts the terms screen.
        ScanActivity activity = launch(true).get();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(TermsOfUseActivity.class.getName(), terms.getComponent().getClassName());
        MainDrawerActivityText screen = new MainDrawerActivityText(terms);
        assertEquals(context().getString(R.string.terms_of_use_text), shown(screen));
        // Agreeing finishes the terms screen and stores first-time false and agreed true in the
        // preferences named by app_name.
        screen.activity.findViewById(R.id.agreeButton).performClick();
        assertTrue(screen.activity.isFinishing());
        SharedPreferences prefs = context().getSharedPreferences(context().getString(R.string.app_name), Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean(context().getString(R.string.user_pref_first_time), true));
        assertTrue(prefs.getBoolean(context().getString(R.string.user_pref_agree_to_terms), false));

        ScanActivity restarted = launch(true).get();
        // With the agreement stored, a second launch starts no other screen.
        assertNull(shadowOf(restarted).getNextStartedActivity());
    }

    @Test
    public void drawerItemsOpenTheirScreensOrSendTheirIntents() throws Exception {
        agreedEarlier("AUTO");
        ScanActivity activity = launch(true).get();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();

        // The select-ingredients row only expands its group, so it starts nothing but makes the
        // diets subitem visible.
        assertNull(select(activity, R.id.nav_select_ingredients));
        assertTrue(menu.findItem(R.id.nav_diets_subitem).isVisible());
        assertEquals(SelectIngredActivity.class.getName(), select(activity, R.id.nav_ingredients_subitem).getComponent().getClassName());
        // Choosing a subitem collapses the group again, so the next line expands it once more
        // before the diets subitem is tapped.
        assertFalse(menu.findItem(R.id.nav_diets_subitem).isVisible());
        select(activity, R.id.nav_select_ingredients);
        assertEquals(SelectDietActivity.class.getName(), select(activity, R.id.nav_diets_subitem).getComponent().getClassName());

        assertNull(select(activity, R.id.nav_food_news_info));
        assertTrue(menu.findItem(R.id.nav_food_nutrition_news_subitem).isVisible());
        Intent news = select(activity, R.id.nav_food_nutrition_news_subitem);
        FoodNewsInfoActivity newsScreen = (FoodNewsInfoActivity) new MainDrawerActivityText(news).activity;
        // The news screen's web view has loaded the link held in the string resource.
        assertEquals(context().getString(R.string.nutrition_action_news_link), shadowOf(newsScreen.webView).getLastLoadedUrl());

        assertTrue(shown(new MainDrawerActivityText(select(activity, R.id.nav_scanning_instructions))).contains("MANUAL mode"));
        // The about screen is checked for its version and build line.
        assertTrue(shown(new MainDrawerActivityText(select(activity, R.id.nav_about))).contains("Version 2.21.0, built "));
        assertEquals(TermsOfUseActivity.class.getName(), select(activity, R.id.nav_terms_of_use).getComponent().getClassName());

        // The rate item opens a market URI for the app's own package, and the paid-version item
        // opens one for another package.
        assertEquals("market://details?id=com.evbenix.ingredian", select(activity, R.id.nav_rate_this_app).getDataString());
        assertEquals("market://details?id=com.example.app.pro", select(activity, R.id.ingredian_pro).getDataString());
        Intent share = select(activity, R.id.nav_share_this_app);
        // Sharing sends a chooser whose wrapped intent carries the store URL followed by a package
        // name as its text.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(context().getString(R.string.google_play_store_url) + "com.example.app",
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // without a store app the web page of the store opens
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(context().getString(R.string.google_play_store_url) + "com.evbenix.ingredian"));
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        assertEquals(context().getString(R.string.google_play_store_url) + "com.evbenix.ingredian",
                select(activity, R.id.nav_rate_this_app).getDataString());

        select(activity, R.id.nav_close);
        // Closing from the drawer shuts down the shared executor and also finishes the scan
        // screen.
        assertTrue(activity.appState.executor.isShutdown());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheDrawerThenLeavesOnASecondPress() throws Exception {
        agreedEarlier("AUTO");
        ScanActivity scan = launch(true).get();
        // The instructions screen is used because it is a drawer screen.
        app.ingredients.MainDrawerActivity screen = new MainDrawerActivityText(select(scan, R.id.nav_scanning_instructions)).activity;
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        tapDrawerRow(screen, R.id.nav_select_ingredients); // its drawer button opens the drawer, which stays open
        // The first back press closes the open drawer.
        screen.onBackPressed();
        // The looper idling and computeScroll let the closing slide finish before isDrawerOpen is
        // checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer.computeScroll();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // With the drawer closed, a back press only shows the press-again toast.
        screen.onBackPressed();
        assertEquals(context().getString(R.string.press_again_to_close_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // A second back press right after the toast finishes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
