/*
 * Orders Additive objects by ascending ingredientId; a non-Additive argument fails the cast.
 */
package app.ingredients;

import java.util.Comparator;

public final class IngredientComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return ((Additive)o1).ingredientId - ((Additive)o2).ingredientId;
    }
}
