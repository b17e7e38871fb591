/*
 * Keeps one fixed build date as a static constant, set once when the class loads.
 */
package app.ingredients;

import java.util.Date;

public final class BuildTimestamp {
    public final static Date buildDate;

    static {
        buildDate = new Date (1611256168448L);
    }
}
