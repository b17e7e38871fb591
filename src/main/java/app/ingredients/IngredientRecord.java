/*
 * Parses one comma-separated record into an order, an enabled flag and a list of ids, and sorts
 * records by ascending order.
 */
package app.ingredients;

import java.util.ArrayList;

public class IngredientRecord implements Comparable {
    public boolean enabled;
    public int order;
    public ArrayList<Integer> ids;

    @Override
    public int compareTo(Object o) {
        return order - ((IngredientRecord)o).order;
    }

    public IngredientRecord(String record) {

        // Newlines become spaces before splitting. A missing field throws, is caught below and
        // leaves its default, so "5,Y" gives order 5, enabled true and ids null.
        String[] fields = record.replace("\n", " ").split(",");

        try {
            try {
                order = Integer.parseInt(fields[0]);
            }
            catch (NumberFormatException ex) {
                // A non-numeric order becomes 9999 and sorts after any smaller order.
                order = 9999;
            }

            if (fields[1].length() > 0) {
                enabled = fields[1].charAt(0) == 'Y';
            }

            String[] idStrs = fields[2].split("\\|");

            if (idStrs != null) {
                // An empty id field gives null ids, and non-numeric ids are skipped, so "1|x|7"
                // gives [1, 7].
                if (idStrs.length == 1 && idStrs[0].length() == 0) {
                    ids = null;
                } else {
                    ids = new ArrayList<>();
                    for (String item : idStrs) {
                        try {
                            ids.add(Integer.parseInt(item));
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            // missing fields keep their defaults
        }
    }
}
