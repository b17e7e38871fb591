/*
 * Robolectric tests of the select-ingredients and select-diets screens, reached through the drawer
 * from a launched scan screen. Each test changes a selection and leaves the screen, which saves
 * the change. It then scans a label on the scan screen, which is still alive, and checks that the
 * matches follow the saved selection. The third test runs both screens at once and shows that one
 * screen's save does not undo the other's.
 */
package com.evbenix.ingredian;

import static com.evbenix.ingredian.ScanTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.ingredients.Additive;
import app.ingredients.IngredientAdapter;
import app.ingredients.IngredientListAdapter;
import app.ingredients.MainDrawerActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectScreensTest {

    /** Opens the drawer's select subitem from a screen, as the user does. */
    private static <T extends SelectIngredActivity> ActivityController<T> open(MainDrawerActivity from, int subitem, Class<T> screen) {
        // Taps the select group to open its subitems, then taps the subitem itself.
        tapDrawerRow(from, R.id.nav_select_ingredients);
        tapDrawerRow(from, subitem);
        // Robolectric only records the start request, so the screen is built from the recorded
        // intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Link icon, back over the page, then back twice to leave (which saves). */
    private static void openPageThenLeave(SelectIngredActivity screen, View child, String page) {
        // The link icon loads the page and shows its address in the selection message.
        TextView message = screen.findViewById(R.id.ingredientSelectionMsg);
        child.findViewById(R.id.ingredientLink).performClick();
        assertEquals(page, message.getText().toString());
        assertEquals(page, shadowOf(screen.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ingredientWebViewParent).getVisibility());
        screen.onBackPressed();
        assertEquals(View.GONE, screen.findViewById(R.id.ingredientWebViewParent).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ingredListViewParent).getVisibility());
        // Once the page is closed, leaving takes two further backs, and leaving is where the
        // screen saves.
        screen.onBackPressed();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    private static int scanCount(ActivityController<ScanActivity> controller, String label) throws Exception {
        ScanActivity scan = controller.get();
        // Pausing and resuming the scan screen imitates a return to it from a select screen,
        // before a new scan.
        controller.pause().resume();
        scan.lastTouchTime = 0;
        scan(scan, label);
        // Gives the number of matches the scan left in ingredientList.
        return scan.ingredientList.size();
    }

    @Test
    public void selectIngredientsScreenChangesWhatTheScanLooksFor() throws Exception {
        agreedEarlier("MANUAL");
        ActivityController<ScanActivity> scanController = launch(true);
        SelectIngredActivity screen = open(scanController.get(), R.id.nav_ingredients_subitem, SelectIngredActivity.class).get();
        IngredientAdapter adapter = (IngredientAdapter) screen.listView.getExpandableListAdapter();
        // The lookup key is "Spices / Herb", while the group's title reads "Spices / Herbs", as
        // checked next.
        int spices = adapter.categoryNames.indexOf("Spices / Herb");

        View group = adapter.getGroupView(spices, false, null, screen.listView);
        assertEquals("Spices / Herbs", ((TextView) group.findViewById(R.id.listTitle)).getText().toString());
        // A tap on the group row expands it.
        group.findViewById(R.id.groupLinearLayout).performClick();
        assertTrue(screen.listView.isGroupExpanded(spices));

        View child = adapter.getChildView(spices, 0, true, null, screen.listView);
        // Rows in the spices group carry the spice-info icon as their link image.
        assertEquals(R.drawable.ic_menu_spice_info,
                shadowOf(((android.widget.ImageView) child.findViewById(R.id.ingredientLink)).getDrawable()).getCreatedFromResId());
        // Ticking the first spice, Cinnamon, restricts it and sets selectionChanged.
        child.findViewById(R.id.ingredCheckBox).performClick();
        Additive cinnamon = (Additive) adapter.getChild(spices, 0);
        assertTrue(cinnamon.isRestricted);
        assertTrue(screen.appState.selectionChanged);

        int sweeteners = adapter.categoryNames.indexOf("Sweetener");
        // Each tap on the sweeteners group box flips the whole group and names the new state in a
        // toast; three taps end in disabled, so sweetener row 1 is not restricted.
        for (String state : new String[] {"disabled", "enabled", "disabled"}) {
            adapter.getGroupView(sweeteners, true, null, screen.listView).findViewById(R.id.groupCheckBox).performClick();
            assertEquals("All sweeteners " + state, ShadowToast.getTextOfLatestToast());
        }
        assertFalse(((Additive) adapter.getChild(sweeteners, 1)).isRestricted);

        openPageThenLeave(screen, child, screen.getString(R.string.wikipedia_link) + "Cinnamon");
        // Pausing saves the selection and clears selectionChanged.
        screen.onPause();
        assertFalse(screen.appState.selectionChanged);
        // Only CINNAMON counts, because SUGAR is in the sweeteners group, which was just disabled.
        assertEquals(1, scanCount(scanController, "INGREDIENTS: CINNAMON, SUGAR"));
    }

    @Test
    public void selectDietsScreenChangesWhichDietsTheScanReports() throws Exception {
        agreedEarlier("MANUAL");
        ActivityController<ScanActivity> scanController = launch(true);
        SelectDietActivity screen = open(scanController.get(), R.id.nav_diets_subitem, SelectDietActivity.class).get();
        IngredientListAdapter adapter = screen.dietAdapter;
        // Six diets, listed in alphabetical order.
        assertEquals("[Dairy-free diet, Fish-free diet, Gluten-free diet, Nut-free diet, Vegan diet, Vegetarian diet]",
                adapter.categoryNames.toString());
        int vegan = adapter.categoryNames.indexOf("Vegan diet");
        adapter.getGroupView(vegan, false, null, screen.listView).findViewById(R.id.groupLinearLayout).performClick();
        assertTrue(screen.listView.isGroupExpanded(vegan));
        // Ticking the group box enables the whole vegan diet and sets dietSelectionChanged.
        adapter.getGroupView(vegan, true, null, screen.listView).findViewById(R.id.groupCheckBox).performClick();
        assertEquals("Vegan diet enabled", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.appState.dietSelectionChanged);

        View anchovy = adapter.getChildView(vegan, 0, false, null, screen.listView);
        assertEquals("Anchovy", ((TextView) anchovy.findViewById(R.id.name)).getText().toString());
        // Unticking Anchovy takes it out of the vegan diet, so ANCHOVIES is not reported by the
        // scan below.
        anchovy.findViewById(R.id.ingredCheckBox).performClick();
        openPageThenLeave(screen, anchovy, screen.getString(R.string.wikipedia_link) + "Anchovy (food)");
        screen.onPause();

        // The two matches are milk and gelatin; after stopScanning, the list also holds a Vegan
        // diet heading above them.
        assertEquals(2, scanCount(scanController, "INGREDIENTS: MILK, ANCHOVIES, GELATIN"));
        scanController.get().stopScanning();
        ArrayList<String> rows = new ArrayList<>();
        for (Additive a : scanController.get().ingredientList) rows.add(a.description);
        assertEquals("[Vegan diet, Milk, Gelatin]", rows.toString());
    }

    @Test
    public void aSelectScreenBackInFrontKeepsWhatTheOtherOneSaved() throws Exception {
        agreedEarlier("MANUAL");
        ActivityController<ScanActivity> scanController = launch(true);
        ActivityController<SelectIngredActivity> ingredients = open(scanController.get(), R.id.nav_ingredients_subitem, SelectIngredActivity.class);
        // The diets screen is opened from the ingredients screen's own drawer, and the ingredients
        // screen then goes to the background as it would under Android.
        ActivityController<SelectDietActivity> diets = open(ingredients.get(), R.id.nav_diets_subitem, SelectDietActivity.class);
        ingredients.pause().stop();

        SelectDietActivity dietScreen = diets.get();
        int vegan = dietScreen.dietAdapter.categoryNames.indexOf("Vegan diet");
        dietScreen.dietAdapter.getGroupView(vegan, true, null, dietScreen.listView).findViewById(R.id.groupCheckBox).performClick();
        dietScreen.onBackPressed();
        dietScreen.onBackPressed();
        assertTrue(dietScreen.isFinishing());
        diets.pause().stop().destroy();

        // The ingredients screen comes back to the front after the diets screen has saved.
        ingredients.restart().resume();
        SelectIngredActivity screen = ingredients.get();
        IngredientAdapter adapter = (IngredientAdapter) screen.listView.getExpandableListAdapter();
        int spices = adapter.categoryNames.indexOf("Spices / Herb");
        adapter.getChildView(spices, 0, true, null, screen.listView).findViewById(R.id.ingredCheckBox).performClick();
        // This save keeps the vegan diet that the other screen stored, so the scan lists Vegan
        // diet along with Cinnamon and Gelatin.
        ingredients.pause();

        scanCount(scanController, "INGREDIENTS: GELATIN, CINNAMON");
        scanController.get().stopScanning();
        ArrayList<String> rows = new ArrayList<>();
        for (Additive a : scanController.get().ingredientList) rows.add(a.description);
        assertEquals("[Vegan diet, Cinnamon, Gelatin]", rows.toString());
    }
}
