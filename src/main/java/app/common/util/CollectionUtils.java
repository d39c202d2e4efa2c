/*
 * Checks that accept null: null counts as empty for collections and texts, two nulls are equal,
 * and null is shown as an empty string.
 */
package app.common.util;

import java.util.Collection;

/**
 * Null-safe checks on collections and texts.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEqual(Object a, Object b) {
        // Uses a's equals, so when a and b have different types the answer follows a's notion of
        // equality.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * The text to show for a possibly missing value: "" for null.
     */
    public static String toDisplayText(String text) {
        return text == null ? "" : text;
    }
}
