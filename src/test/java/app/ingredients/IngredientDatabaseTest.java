/*
 * Checks, under Robolectric, how the ingredient records are loaded from the packaged asset and
 * what the loaded list holds. It also covers how per-ingredient status is saved to and restored
 * from the app's files directory, how single record lines and status lines are parsed, and how the
 * two expandable-list adapters group the loaded records. Every test uses the same application
 * context and starts with no status file. The find and names helpers turn the loaded lists into
 * values that the assertions compare directly.
 */
package app.ingredients;

import static org.junit.Assert.*;

import android.content.Context;

import com.evbenix.ingredian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.BadPaddingException;

import app.ingredient.util.IngredientUtils;

@RunWith(RobolectricTestRunner.class)
public class IngredientDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the first record whose description matches exactly, or null if none does; tests
     * assert on null to prove a record is absent.
     */
    private static Additive find(ArrayList<Additive> list, String description) {
        for (Additive a : list) if (a.description.equals(description)) return a;
        return null;
    }

    /**
     * Renders the descriptions in list order, for example "[Cinnamon, Gelatin]", so one assertion
     * checks both which records are present and their order.
     */
    private static String names(ArrayList<Additive> list) {
        ArrayList<String> names = new ArrayList<>();
        for (Additive a : list) names.add(a.description);
        return names.toString();
    }

    @Test
    public void loadIngredientsReturnsTheRecordsWithoutSortOrder18() {
        ArrayList<Additive> all = IngredientUtils.loadIngredients(context);
        // The loaded list holds 23 records, and Lactobacillus is not one of them.
        assertEquals(23, all.size());
        assertNull(find(all, "Lactobacillus"));
        // The first record's sortOrder indexes categoryNames to give "Allergen". The last record's
        // sortOrder is 80, which the adapter test below shows is the category id of its "Country"
        // group.
        assertEquals("Allergen", Additive.categoryNames.get(all.get(0).sortOrder));
        assertEquals(80, all.get(all.size() - 1).sortOrder);
        // With no status saved yet, the restricted flags come from the asset defaults: Sugar is
        // restricted and Cinnamon is not.
        assertTrue(find(all, "Sugar / Sucrose").isRestricted);
        assertFalse(find(all, "Cinnamon").isRestricted);
    }

    @Test
    public void withoutStatusFileTheScanChecksTheDefaultRestrictedOnes() {
        // Precondition: no status file exists yet, so loadIngredientsWithStatus can only use the
        // defaults from the asset.
        assertFalse(new File(context.getFilesDir(), context.getString(R.string.ingredient_status_file)).exists());
        // The nine records that are restricted by default, in load order.
        assertEquals("[Peanut, Milk, Wheat, Carmine, Monosodium glutamate, Palm oil, Sodium nitrite, Sugar / Sucrose, Salt / Sodium chloride]",
                names(IngredientUtils.loadIngredientsWithStatus(context)));
    }

    @Test
    public void savedStatusIsExactlyWhatTheScanChecks() {
        ArrayList<Additive> all = IngredientUtils.loadIngredients(context);
        // Restricts Cinnamon alone and clears every other flag, including the default one on
        // Sugar.
        for (Additive a : all) a.isRestricted = a.description.equals("Cinnamon");
        // Gelatin stays unrestricted but gets checked diet ids 4 and 7, so the reload must also
        // return records that are kept only for their checked ids.
        find(all, "Gelatin").checkedCategoryIds = new ArrayList<>(Arrays.asList(4, 7));
        IngredientUtils.saveIngredientStatus(all, context);

        ArrayList<Additive> checked = IngredientUtils.loadIngredientsWithStatus(context);
        // Only records with a restricted flag or checked ids come back, and they keep load order.
        assertEquals("[Cinnamon, Gelatin]", names(checked));
        assertTrue(checked.get(0).isRestricted);
        // Cinnamon never had checked ids, and after the round trip they read back as null rather
        // than as an empty list.
        assertNull(checked.get(0).checkedCategoryIds);
        assertFalse(checked.get(1).isRestricted);
        assertEquals(Arrays.asList(4, 7), checked.get(1).checkedCategoryIds);
        // After the save, plain loadIngredients also applies the stored flags, so Sugar's default
        // restriction is gone.
        assertFalse(find(IngredientUtils.loadIngredients(context), "Sugar / Sucrose").isRestricted);
    }

    @Test
    public void aWrongKeyFailsToDecrypt() throws Exception {
        // The asset is read as text and decrypted with a wrong key. Only BadPaddingException
        // passes; a successful decrypt reaches fail(), and any other exception fails the test.
        String asset = IngredientUtils.readAssetAsString(context.getString(R.string.ingredient_file), context);
        try {
            new AesDecryptor().decrypt(asset, "not the key");
            fail();
        } catch (BadPaddingException expected) {
        }
    }

    @Test
    public void additiveLineParsing() {
        // Traced fields: 12 is the id and 3 the sortOrder. Y and N are the restricted and banned
        // flags. "E1|E2" splits on the bar into codes. In "a-b" the dash becomes a space. The
        // escaped "\n" in "d\nx" becomes a real newline. The star in "p*q" becomes a comma. In
        // "1|4|z" the non-numeric z is dropped.
        Additive a = new Additive("12,X,3,Y,N,,E1|E2,a-b,d\\nx,p*q,s,u,1|4|z");
        assertEquals(12, a.ingredientId);
        assertEquals(3, a.sortOrder);
        assertTrue(a.isRestricted);
        assertFalse(a.isBanned);
        assertArrayEquals(new String[] {"E1", "E2"}, a.codes);
        assertArrayEquals(new String[] {"a b"}, a.alternateNames);
        assertEquals("d\nx", a.description);
        assertEquals("p,q", a.synonyms);
        assertEquals(Arrays.asList(1, 4), a.categoryIds);

        // Non-numeric id and sortOrder fall back to 9999. The sixth field Y sets isDefault. The
        // empty codes field and the missing trailing fields give null.
        Additive shortLine = new Additive("x,Name,y,N,Y,Y,,NAME");
        assertEquals(9999, shortLine.ingredientId);
        assertEquals(9999, shortLine.sortOrder);
        assertTrue(shortLine.isBanned && shortLine.isDefault);
        assertNull(shortLine.codes);
        assertNull(shortLine.sources);
        assertNull(shortLine.categoryIds);

        Additive sugar = new Additive("1,S,16,N,N,N,,SUGAR,Sugar,,,,");
        // The record with sortOrder 16 sorts after the one with sortOrder 1. With equal sortOrder
        // 16, Sugar's record still sorts before Tea's.
        assertTrue(sugar.compareTo(new Additive("2,A,1,N,N,N,,A,Apple,,,,")) > 0);
        assertTrue(sugar.compareTo(new Additive("3,T,16,N,N,N,,T,Tea,,,,")) < 0);
    }

    @Test
    public void statusRecordParsing() {
        // A status line reads order, enabled flag, then bar-separated ids; "12|7|x" gives [12, 7],
        // keeping their order and dropping x.
        IngredientRecord record = new IngredientRecord("5,Y,12|7|x");
        assertEquals(5, record.order);
        assertTrue(record.enabled);
        assertEquals(Arrays.asList(12, 7), record.ids);
        // A non-numeric order falls back to 9999, and a missing ids field gives null.
        IngredientRecord bare = new IngredientRecord("q,N");
        assertEquals(9999, bare.order);
        assertFalse(bare.enabled);
        assertNull(bare.ids);
        // An empty ids field also gives null, not an empty list.
        assertNull(new IngredientRecord("3,Y,").ids);
    }

    @Test
    public void ingredientAdapterGroupsByCategoryName() {
        // The static appState is replaced before the adapter is built, so each adapter test gets a
        // new AppState.
        MainDrawerActivity.appState = new AppState();
        IngredientAdapter adapter = new IngredientAdapter(context, IngredientUtils.loadIngredients(context), null, new FlagHolder());
        // There are 18 groups, one for each category name. Group 6 is Country, and its category id
        // is 80.
        assertEquals(18, adapter.getGroupCount());
        assertEquals("Allergen", adapter.getGroup(0));
        assertEquals("Country", adapter.getGroup(6));
        assertEquals("Sweetener", adapter.getGroup(17));
        assertEquals(4, adapter.getChildrenCount(0));
        assertEquals("Anchovy", ((Additive) adapter.getChild(0, 0)).description);
        // Group 0 has four children. The first, Anchovy, is unchecked and the other three are
        // checked.
        assertEquals(Arrays.asList(false, true, true, true), adapter.checkedStates.get(0));
        assertEquals(80, adapter.getCategoryId(6));
    }

    @Test
    public void dietAdapterGroupsByDietAndRestoresTheSelection() {
        MainDrawerActivity.appState = new AppState();
        ArrayList<Additive> all = IngredientUtils.loadIngredients(context);
        find(all, "Milk").checkedCategoryIds = new ArrayList<>(Arrays.asList(4));
        IngredientListAdapter adapter = new IngredientListAdapter(context, all, null, new FlagHolder());
        // The diet adapter's groups are the six diet names.
        assertEquals("[Dairy-free diet, Fish-free diet, Gluten-free diet, Nut-free diet, Vegan diet, Vegetarian diet]", adapter.categoryNames.toString());
        int vegan = adapter.categoryNames.indexOf("Vegan diet");
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getChildrenCount(vegan); i++) {
            Ingredient row = (Ingredient) adapter.getChild(vegan, i);
            // An asterisk marks a row whose selected flag is set.
            rows.add(row.name + (row.selected ? "*" : ""));
        }
        // Milk shows as selected under Vegan because its checked ids contain 4, and it is not
        // selected under Dairy-free. So id 4 is the vegan diet.
        assertEquals("[Anchovy, Carmine, Gelatin, Milk*, Rennet]", rows.toString());
        assertFalse(((Ingredient) adapter.getChild(adapter.categoryNames.indexOf("Dairy-free diet"), 0)).selected);

        ((Ingredient) adapter.getChild(vegan, 2)).selected = true;
        // Writes the rows' selected flags back into the additives, so selecting Gelatin under
        // Vegan gives it [4].
        adapter.refreshSelectedIds();
        assertEquals(Arrays.asList(4), find(all, "Gelatin").checkedCategoryIds);
        // Peanut was never selected, so its checked ids stay null.
        assertNull(find(all, "Peanut").checkedCategoryIds);
    }
}
