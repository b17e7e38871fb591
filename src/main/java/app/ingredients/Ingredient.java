/*
 * Models a selectable ingredient tied to a diet key. Ingredients sort first by their diet's
 * display name from dietNames, then by their own name.
 */
package app.ingredients;

import java.util.HashMap;
import java.util.Map;

public class Ingredient implements Comparable {
    public String name;
    public String synonyms;
    public int category;
    public int key;
    public boolean selected;
    public int ingredientId;
    public boolean visible = true;

    public Ingredient(String name, int category, int key, int ingredientId, String synonyms) {
        this.name = name;
        this.category = category;
        this.key = key;
        this.ingredientId = ingredientId;
        this.synonyms = synonyms;
    }

    @Override
    public int compareTo(Object another) {
        // Any argument that is not an Ingredient makes this cast throw ClassCastException.
        Ingredient other = (Ingredient) another;
        // Both keys must be in dietNames (1 to 7), or a null name makes compareTo throw. Sorting
        // is alphabetical by name, not by key: key 7 "Alpha-gal diet" comes before key 3
        // "Dairy-free diet".
        int result = Ingredient.dietNames.get(this.key).compareTo(Ingredient.dietNames.get(other.key));

        if (result == 0) {
            result = this.name.compareTo(other.name);
        }
        return result;
    }

    public final static Map<Integer, String> dietNames;

    static {
        dietNames = new HashMap<Integer,String>() {{
            put(1, "Fish-free diet");
            put(2, "Nut-free diet");
            put(3, "Dairy-free diet");
            put(4, "Vegan diet");
            put(5, "Vegetarian diet");
            put(6, "Gluten-free diet");
            put(7, "Alpha-gal diet");
        }};
    }

}
