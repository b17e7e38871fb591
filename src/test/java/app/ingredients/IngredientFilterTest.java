/*
 * Runs the label filter once per call on the loaded database and checks which ingredients it
 * reports for given lines of label text. The cases cover negations, nutrient lines, source words,
 * names run into other text and country cues. The match helper builds a fresh filter for each call
 * and feeds it one frame of text blocks. The scanning, text-read and frame-done flags are fields
 * shared across calls, so a test can inspect them after a frame.
 */
package app.ingredients;

import static org.junit.Assert.*;

import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import app.ingredient.util.IngredientUtils;

/** The label-matching rules, on the shipped database (every record checked). */
@RunWith(RobolectricTestRunner.class)
public class IngredientFilterTest {
    /**
     * Loaded once for each test instance and shared by every match call in that test.
     */
    private final ArrayList<Additive> database = IngredientUtils.loadIngredients(RuntimeEnvironment.getApplication());
    private final FlagHolder scanning = new FlagHolder();
    private final FlagHolder textRead = new FlagHolder();
    private final FlagHolder frameDone = new FlagHolder();

    /** The descriptions matched in one frame whose blocks are the given lines. */
    private String match(String... lines) {
        // The same records are reused by every call, so each one's selected flag is cleared before
        // the next frame.
        for (Additive a : database) a.selected = false;
        ArrayList<Additive> matched = new ArrayList<>();
        // Raised before each frame, as during a live scan.
        scanning.flag = true;
        IngredientFilter filter = new IngredientFilter(new ReentrantLock(), scanning, new FlagHolder(), textRead, frameDone, database, matched);
        SparseArray<c.c.b.a.h.c.a_2> blocks = new SparseArray<>();
        // Each line becomes one block. Its key is the array size before the put, so the keys run
        // 0, 1, 2 in line order.
        for (String line : lines) blocks.put(blocks.size(), new c.c.b.a.h.c.a_2(line));
        filter.a(new c.c.b.a.h.a_2.a_3<>(blocks));
        ArrayList<String> names = new ArrayList<>();
        for (Additive a : matched) names.add(a.description);
        return names.toString();
    }

    @Test
    public void namesMatchAcrossBlocksAndFlagsAreRaised() {
        // "sugar," ends one block and "salt" begins the next, and whey yields Milk. The result
        // follows the order Milk, Sugar, Salt, not the order on the label.
        assertEquals("[Milk, Sugar / Sucrose, Salt / Sodium chloride]", match("Ingredients: water, sugar,", "salt, whey"));
        assertTrue(textRead.flag && frameDone.flag);
        textRead.flag = frameDone.flag = false;
        // An empty frame leaves the text-read flag down but still raises the frame-done flag.
        assertEquals("[]", match());
        assertFalse(textRead.flag);
        assertTrue(frameDone.flag);
        scanning.flag = false;
    }

    @Test
    public void negationsRuleTheNameOut() {
        assertEquals("[]", match("NO SUGAR"));
        // "NO" rules out only the name right after it, so the salt before it still counts.
        assertEquals("[Salt / Sodium chloride]", match("SALT, NO SUGAR"));
        assertEquals("[]", match("NON DAIRY, NON MILK"));
        assertEquals("[]", match("FREE OF GLUTEN"));
        assertEquals("[]", match("FREE FROM PEANUTS"));
        assertEquals("[]", match("CONTAINS NO ADDED SUGAR"));
        // A trailing "FREE" rules out the name before it, while the salt after the comma still
        // counts.
        assertEquals("[Salt / Sodium chloride]", match("GLUTEN FREE, SALT"));
    }

    @Test
    public void nutrientFollowedBySlashOrZeroAmountIsNotAnIngredient() {
        assertEquals("[]", match("VITAMIN D / CALCIUM"));
        // A zero amount after the nutrient rules it out; a nonzero one, as in the next line, does
        // not.
        assertEquals("[]", match("VITAMIN D 0MCG 0%"));
        assertEquals("[Vitamin D]", match("VITAMIN D 5MCG 25%"));
        assertEquals("[]", match("SALT / SODIUM 140MG"));
    }

    @Test
    public void sourcesAndUsesVoidTheOccurrence() {
        // A preceding source word such as CANE or COCONUT voids that mention.
        assertEquals("[]", match("CANE SUGAR, COCONUT MILK"));
        assertEquals("[]", match("SUGAR ALCOHOL"));
        // A later plain mention of SUGAR still counts even though the first one was voided.
        assertEquals("[Sugar / Sucrose]", match("CANE SUGAR, SUGAR"));
        assertEquals("[]", match("SUNFLOWER LECITHIN"));
    }

    @Test
    public void namesRunningIntoOtherTextNeedACodeUnlessBanned() {
        // A name followed directly by a code such as E322 matches. "LECITHINS" without a code does
        // not, while "ASPARTAMES" does, which the test name ties to the banned flag.
        assertEquals("[Lecithin]", match("LECITHINE322"));
        assertEquals("[]", match("LECITHINS"));
        assertEquals("[Aspartame]", match("ASPARTAMES"));
        assertEquals("[]", match("BUCKWHEAT"));
        assertEquals("[Carmine]", match("ACARMINE,"));
    }

    @Test
    public void countryNeedsAnOriginCue() {
        // Each of "PRODUCT OF", "MADE IN" and "COUNTRY:" counts as an origin cue.
        assertEquals("[China]", match("PRODUCT OF CHINA"));
        assertEquals("[China]", match("MADE IN CHINA."));
        assertEquals("[China]", match("COUNTRY: CHINA"));
        // A country name with no origin cue matches nothing.
        assertEquals("[]", match("INGREDIENTS CHINA TEA"));
        assertEquals("[]", match("CHINA"));
    }
}
