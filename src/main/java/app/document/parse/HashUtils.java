/*
 * Int hashes built on String.hashCode, which is stable between runs but can give the same value
 * for different strings.
 */
package app.document.parse;

/**
 * Int hashes of strings, used as ids and cache file names.
 */
public class HashUtils {
    public static int hashToInt(String s) {
        return s.hashCode();
    }

    /**
     * The hash of value, or of fallback when value is null or empty.
     */
    public static int hashWithFallback(String value, String fallback) {
        // Example: (null, "a") and ("", "a") both give the hash of "a".
        return hashToInt(value == null || value.length() == 0 ? fallback : value);
    }
}
