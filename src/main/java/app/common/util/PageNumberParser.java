/*
 * Parses trimmed text as an int or a float and turns any failure, null text included, into zero.
 */
package app.common.util;

/**
 * Lenient number parsing for page numbers and note coordinates: empty or malformed text gives 0.
 */
public class PageNumberParser {

    public static int parseInt(String text) {
        try {
            // Catching Exception also covers the NullPointerException that trim throws on null;
            // "12.5" is not an int and gives 0 here.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float parseFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0f;
        }
    }
}
