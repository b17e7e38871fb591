/*
 * Holds one additive record, built either by parsing a comma-separated line or directly from a
 * description, diet key and restricted flag. The parsing constructor fills the id, the sort order,
 * the Y/N flags, the pipe-separated lists and the category ids. compareTo orders additives by sort
 * order, then by description. The adapter turns categoryIds into list rows and later writes the
 * user's picks back into checkedCategoryIds.
 */
package app.ingredients;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Additive implements Comparable {
    public String description = "";
    public int dietKey;
    public boolean selected = false;
    public boolean isDefault;
    public boolean isRestricted;
    public boolean isBanned;
    public int ingredientId;
    /**
     * Maps a category id to its label. Ids with no entry, such as 19 to 79, make get return null.
     */
    public static final Map<Integer, String> categoryNames = new HashMap<Integer, String>() {
        {
            put(1, "Allergen");
            put(2, "Anti-caking agent");
            put(3, "Anti-foaming agent");
            put(4, "Bleaching agent");
            put(5, "Buffering agent");
            put(6, "Coloring");
            put(7, "Emulsifier");
            put(8, "Enzyme");
            put(9, "Flavoring");
            put(10, "Nutrient");
            put(11, "Oil");
            put(12, "Preservative");
            put(13, "Solvent");
            put(14, "Spices / Herb");
            put(15, "Stabilizer");
            put(16, "Sweetener");
            put(17, "Miscellaneous");
            put(18, "Probiotic");
            put(80, "Country");
        }
    };

    /** categories the additive is listed under */
    public ArrayList<Integer> categoryIds;
    public int sortOrder;
    public String[] codes;
    public String[] alternateNames;
    public String[] sources;
    public String[] uses;
    public String synonyms = "";
    /** categories in which the additive is checked */
    public ArrayList<Integer> checkedCategoryIds;

    /**
     * Orders by sortOrder ascending and breaks ties by description, so additives with equal sort
     * orders sort alphabetically. The argument is cast to Additive.
     */
    @Override
    public int compareTo(Object item) {
        int order = ((Additive) item).sortOrder;
        if (this.sortOrder > order) {
            return 1;
        } else if (this.sortOrder < order) {
            return -1;
        } else {
            return description.compareTo(((Additive) item).description);
        }
    }

    public Additive(String source) {
        // Newlines become spaces before splitting, so a record may span lines. String.split drops
        // trailing empty fields, so empty trailing columns count as missing.
        source = source.replace("\n", " ");
        String[] fields = source.split(",");
        String[] categoryIdStrings = null;
        // The outer try stops at the first absent column. For example, a six-column line sets the
        // id, the sort order and the flags, but leaves codes, sources, uses and categoryIds null.
        try {
            // A non-numeric id or sort order falls back to 9999.
            try
            {    ingredientId = Integer.parseInt(fields[0]);    }
            catch (NumberFormatException e)
            {    ingredientId = 9999;   }

            String name = fields[1];

            try
            {   sortOrder = Integer.parseInt(fields[2]);    }
            catch (NumberFormatException e)
            {   sortOrder = 9999;   }
            // A flag is true only when its column starts with 'Y'. An empty column leaves the
            // default of false.
            if (fields[3].length() > 0) {
                isRestricted = fields[3].charAt(0) == 'Y';
            }
            if (fields[4].length() > 0) {
                isBanned = fields[4].charAt(0) == 'Y';
            }
            if (fields[5].length() > 0) {
                isDefault = fields[5].charAt(0) == 'Y';
            }
            codes = fields[6].split("\\|");
            fields[7] = fields[7].replace('-', ' ');
            alternateNames = fields[7].split("\\|");
            // Literal backslash-n pairs in the text become real newlines. A '*' in the synonyms
            // becomes a comma, since commas separate the columns.
            description = fields[8].replace("\\n", "\n");
            synonyms = fields[9].replace("*", ",");
            sources = fields[10].split("\\|");
            uses = fields[11].split("\\|");
            categoryIdStrings = fields[12].split("\\|");
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        // Splitting an empty column yields one empty string. These checks turn that into null, so
        // callers see no entries.
        if (codes != null && codes.length == 1 && codes[0].length() == 0) {
            codes = null;
        }
        if (sources != null && sources.length == 1 && sources[0].length() == 0) {
            sources = null;
        }
        if (uses != null && uses.length == 1 && uses[0].length() == 0) {
            uses = null;
        }
        if (categoryIdStrings != null) {
            if (categoryIdStrings.length == 1 && categoryIdStrings[0].length() == 0) {
                categoryIds = null;
                checkedCategoryIds = null;
            } else {
                categoryIds = new ArrayList<>();
                // Non-numeric ids are skipped, so "3|x|12" gives [3, 12].
                for (int cat = 0; cat < categoryIdStrings.length; cat++) {
                    try {
                        categoryIds.add(Integer.parseInt(categoryIdStrings[cat]));
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
    }

    /**
     * Leaves categoryIds null, so the adapter makes no rows from an additive built this way.
     */
    public Additive(String description, int dietKey, boolean restricted) {
        selected = false;
        this.description = description;
        this.dietKey = dietKey;
        isRestricted = restricted;
    }
}
