/*
 * Receives recognized text blocks, joins them into one uppercase normalized string and updates a
 * shared list of additives found on a label. A pass runs only while startState.flag is set and
 * holds lock throughout. It sets readyState.flag once there is text and resultState.flag when it
 * ends. For each additive not yet excluded, every alternate name is searched. A negating word near
 * a hit, a trailing FREE, or a zero amount marks the additive selected and removes it from
 * matched, while an accepted hit adds it. Both matched and the selected flags carry over between
 * passes.
 */
package app.ingredients;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class IngredientFilter implements c.c.b.a.h.a_2.b_2<c.c.b.a.h.c.a_2> {
    /**
     * Additives to look for; the pass reads their names and rules and sets selected on those the
     * text negates.
     */
    public ArrayList<Additive> ingredients;
    /**
     * Additives found so far; it grows and shrinks across passes and is never cleared here.
     */
    public ArrayList<Additive> matched;
    /**
     * Set to true at the end of every pass that got past the startState check, including one that
     * found no text.
     */
    public FlagHolder resultState;
    /**
     * Only read here; while false, a returns at once without taking the lock or touching any
     * state.
     */
    public FlagHolder startState;
    /**
     * Set to true once a pass has non-empty text, before matching begins.
     */
    public FlagHolder readyState;
    /**
     * Held for the whole pass, so code taking the same lock sees matched and the selected flags
     * only between passes.
     */
    public ReentrantLock lock;

    public IngredientFilter(ReentrantLock lock,
                            FlagHolder startState, FlagHolder stateFlag,
                            FlagHolder readyState, FlagHolder resultState,
                            ArrayList<Additive> ingredients,
                            ArrayList<Additive> matched) {
        this.lock = lock;
        this.startState = startState;
        this.readyState = readyState;
        this.resultState = resultState;
        this.ingredients = ingredients;
        this.matched = matched;
    }

    @Override
    public void a(c.c.b.a.h.a_2.a_3<c.c.b.a.h.c.a_2> result) {
        // Checked before the try, so a skipped pass neither takes the lock nor sets resultState.
        if (!startState.flag) return;
        try {
            lock.lock();

            String text;
            // valueAt walks the blocks in ascending key order; each block's text is uppercased and
            // followed by a space, and null blocks or null text add nothing.
            SparseArray<c.c.b.a.h.c.a_2> items = result.a;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                c.c.b.a.h.c.a_2 block = items.valueAt(i);
                if (block == null) continue;
                if (block.a() != null) {
                    sb.append(block.a().toUpperCase()).append(" ");
                }
            }
            // No text ends the pass here; finally still sets resultState and releases the lock.
            if (sb.length() == 0) return;

            // Joins words split by "- ", collapses runs of brackets, punctuation, hyphens, quotes
            // and spaces into one space, and writes digit zero as letter O. Offsets below assume
            // single spaces. A run that holds a colon is one colon in withColons, at the same
            // offset as its space in text.
            String withColons = sb.toString().replace("\n", " ").replace("- ", "").replaceAll("[\\[\\])*;(\\n\\-\" ]*:[\\[\\])*:;(\\n\\-\" ]*", ":").replaceAll("[\\[\\])*;(\\n\\-\" ]+", " ").replace("'", "").replace("0", "O").replace("SULPHATE", "SULFATE").replace("SULPHITE", "SULFITE");
            // Swapping each colon for a space keeps text and withColons the same length with equal
            // offsets, so the colon test in the sortOrder 80 branch can read withColons at an
            // index found in text.
            text = withColons.replace(":", " ");

            readyState.flag = true;

            int additiveIndex;
            nextAdditive:
            for (Additive additive : ingredients) {
                // selected marks an additive the text has negated; this method never clears it, so
                // the additive stays out of every later pass.
                if (additive.selected) {
                    continue;
                }
                boolean isMatched;

                // An additive matched earlier is still scanned so a negation can remove it, except
                // sortOrder 80 ones, which stay matched once found.
                if (matched.contains(additive)) {
                    if (additive.sortOrder == 80) {
                        continue;
                    }
                    isMatched = true;
                } else {
                    isMatched = false;
                }

                nextAlternate:
                for (String alternate : additive.alternateNames) {
                    int alternateLength = alternate.length();
                    int currentIndex = 0;
                    // A plain continue inside this loop acts like continue nextOccurrence: the
                    // condition is always true, so the search resumes from currentIndex.
                    nextOccurrence:
                    do {
                        additiveIndex = text.indexOf(alternate, currentIndex);
                        if (additiveIndex == -1) {
                            // No further hit for this alternate moves on to the next alternate
                            // name.
                            break;
                        } else {
                            // sortOrder 80 additives skip all negation and delimiter checks here
                            // and use the context-marker test further down.
                            if (additive.sortOrder != 80) {
                                // a negation in front of the name means the product does not contain it
                                if (additiveIndex == 3 && (text.startsWith("NO ") || text.startsWith("OR "))) {
                                    additive.selected = true;
                                    matched.remove(additive);
                                    continue nextAdditive;
                                }
                                // Each offset is the marker length including its spaces; with
                                // SUGAR at index 10, substring(6) must start with " NO ". The
                                // index guards keep substring from starting below zero.
                                if (additiveIndex >= 4 && (text.substring(additiveIndex - 4).startsWith(" NO ") || text.substring(additiveIndex - 4).startsWith(" OR ") || text.substring(additiveIndex - 4).startsWith("NON "))) {
                                    additive.selected = true;
                                    matched.remove(additive);
                                    continue nextAdditive;
                                }
                                // FREE OF is seven characters plus a space, hence 8; NO ADDED
                                // gives 8 + 1 = 9 and FREE FROM gives 9 + 1 = 10.
                                if (additiveIndex >= 8 && text.substring(additiveIndex - 8).startsWith("FREE OF")) {
                                    additive.selected = true;
                                    matched.remove(additive);
                                    continue nextAdditive;
                                }
                                if (additiveIndex >= 9 && text.substring(additiveIndex - 9).startsWith("NO ADDED")) {
                                    additive.selected = true;
                                    matched.remove(additive);
                                    continue nextAdditive;
                                }
                                if (additiveIndex >= 10 && text.substring(additiveIndex - 10).startsWith("FREE FROM")) {
                                    additive.selected = true;
                                    matched.remove(additive);
                                    continue nextAdditive;
                                }
                                // currentIndex moves past the name, so the next search and the
                                // checks of what follows start right after it.
                                currentIndex = additiveIndex + alternateLength;

                                // 0 marks a name that ends the text
                                int endIndex;
                                if (currentIndex >= text.length()) {
                                    endIndex = 0;
                                } else if (text.substring(currentIndex).startsWith(" FREE") && !(text.substring(currentIndex).startsWith(" FREE OF") || text.substring(currentIndex).startsWith(" FREE FROM"))) {
                                    // A trailing FREE, as in GLUTEN FREE, negates the name; FREE
                                    // OF and FREE FROM are left to negate the name that follows
                                    // them.
                                    additive.selected = true;
                                    matched.remove(additive);
                                    continue nextAdditive;
                                } else {
                                    endIndex = currentIndex;
                                }
                                // check to see if name is followed by a "/", then it is not real ingredient
                                if ((additive.sortOrder == 10 || additive.ingredientId == 1023)
                                        && endIndex > 0 && (endIndex + 2 < text.length())) {
                                    // A name that ends the text has nothing after it to check; the
                                    // length check keeps every character read below in range.
                                    // A slash ends only this alternate, not the additive.
                                    if (text.charAt(endIndex + 1) == '/') {
                                        continue nextAlternate;
                                    }
                                    if (text.charAt(endIndex) == '/') {
                                        continue nextAlternate;
                                    }
                                    // check for quantity of vitamins
                                    if (text.charAt(endIndex + 1) == 'O'
                                            && (text.charAt(endIndex + 2) == '%'
                                            || text.substring(endIndex + 2).startsWith("G ")
                                            || text.substring(endIndex + 2).startsWith("MG ")
                                            || text.substring(endIndex + 2).startsWith("MCG "))) {
                                        // Zero was rewritten as O, so a name followed by a zero
                                        // amount, such as " 0MG " now read as " OMG ", counts as
                                        // absent.
                                        additive.selected = true;
                                        matched.remove(additive);
                                        continue nextAdditive;
                                    }
                                }
                                // For an additive matched in an earlier pass only the negation
                                // checks above matter; it stays in matched and nothing more is
                                // checked.
                                if (isMatched) {
                                    continue nextAdditive;
                                }
                                // check to see if name begins after a space or "/"
                                if (!additive.isDefault) {
                                    // Only non-default additives get this test; a default one may
                                    // also match in the middle of a word.
                                    if (additiveIndex > 0) {
                                        if (text.charAt(additiveIndex - 1) != ' '
                                                && text.charAt(additiveIndex - 1) != '/') {
                                            continue;
                                        }
                                    }
                                }
                                if (additive.sources != null) {
                                    for (String source : additive.sources) {
                                        if (additiveIndex >= source.length()) {
                                            // A sources entry ending exactly where the name begins
                                            // makes this hit part of a longer phrase, so it is
                                            // skipped and the search goes on.
                                            if (text.substring(additiveIndex - source.length()).startsWith(source)) {
                                                continue nextOccurrence;
                                            }
                                        }
                                    }
                                }
                                // A name that ends the text has nothing after it to check, so it
                                // is accepted here.
                                if (endIndex <= 0) {
                                    matched.add(additive);
                                    continue nextAdditive;
                                }
                                if (additive.uses != null) {
                                    for (String use : additive.uses) {
                                        // A uses entry starting right at endIndex rejects this
                                        // hit, and the search continues past it.
                                        if (text.substring(endIndex).startsWith(use)) {
                                            continue nextOccurrence;
                                        }
                                    }
                                }
                                // A delimiter after the name shows a whole word; any other
                                // character means the name runs into more text.
                                if (text.charAt(endIndex) == ',' ||
                                        text.charAt(endIndex) == '.' ||
                                        text.charAt(endIndex) == ' ' ||
                                        text.charAt(endIndex) == '/') {
                                    matched.add(additive);
                                    continue nextAdditive;
                                }
                                // With codes, a non-banned additive counts only when one of them
                                // directly follows the name; a banned one counts without it.
                                if (additive.codes != null) {
                                    if (!additive.isBanned) {
                                        boolean found = false;
                                        for (String code : additive.codes) {
                                            if (text.substring(endIndex).startsWith(code)) {
                                                alternateLength += code.length();
                                                found = true;
                                                break;
                                            }
                                        }
                                        if (!found) {
                                            continue;
                                        }
                                    }
                                    matched.add(additive);
                                    continue nextAdditive;
                                }
                                // A banned additive without codes counts even when the name runs
                                // straight into other characters.
                                if (additive.isBanned) {
                                    matched.add(additive);
                                    continue nextAdditive;
                                }
                                // Otherwise the hit is inside a longer word; search for the next
                                // one.
                                continue;
                            }
                            // From here on only sortOrder 80 additives: the name must follow a
                            // context marker and end at a delimiter or at the end of text.
                            currentIndex = additiveIndex + alternateLength;
                            // the name only counts when it follows one of these signs or words
                            try {
                                // For "MADE IN ITALY" with ITALY at 8, substring(4) is " IN ITALY"
                                // and passes; "ORIGIN: X" becomes a colon just before X in
                                // withColons. Evaluation stops at the first marker found.
                                if (!withColons.substring(additiveIndex - 1).startsWith(":")
                                        && !text.substring(additiveIndex - 2).startsWith("&")
                                        && !text.substring(additiveIndex - 4).startsWith(" IN")
                                        && !text.substring(additiveIndex - 4).startsWith(" OF")
                                        && !text.substring(additiveIndex - 4).startsWith(" OR")
                                        && !text.substring(additiveIndex - 5).startsWith(" AND")
                                        && !text.substring(additiveIndex - 5).startsWith(" THE")
                                        && !text.substring(additiveIndex - 5).startsWith("FROM")
                                        && !text.substring(additiveIndex - 7).startsWith("AND/OR")
                                        && !text.substring(additiveIndex - 7).startsWith("ORIGIN")) {
                                    continue;
                                }
                            } catch (StringIndexOutOfBoundsException e) {
                                // A hit too close to the start of text makes a substring index
                                // negative; the exception rejects it as if no marker were present.
                                continue;
                            }
                            if (additive.sources != null) {
                                for (String source : additive.sources) {
                                    if (additiveIndex >= source.length()) {
                                        if (text.substring(additiveIndex - source.length()).startsWith(source)) {
                                            continue nextOccurrence;
                                        }
                                    }
                                }
                            }
                            // A name at the very end of text needs no following delimiter.
                            if (currentIndex < text.length()) {
                                if (!(text.charAt(currentIndex) == ' ' ||
                                        text.charAt(currentIndex) == ',' ||
                                        text.charAt(currentIndex) == '.' ||
                                        text.charAt(currentIndex) == '/')) {
                                    continue;
                                }
                            }
                            matched.add(additive);
                            continue nextAdditive;
                        }
                    } while (true);
                }
            }
        } finally {
            // Runs for every pass that reached the try, the empty-text return included, and
            // releases the lock even if matching throws.
            resultState.flag = true;
            lock.unlock();
        }

    }
}
