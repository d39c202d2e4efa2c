/*
 * Mutable public static settings shared across the whole process. Any code can overwrite them.
 * cacheKey starts as null and debugEnabled starts as false.
 */
package app.session;

public class AppDefaults {
    public static int pageSize = 6;
    public static String cacheKey;
    public static int[] pageIndexes = {0, 1, 2, 3, 4, 5};
    public static int[] sortIndexes = {0, 1, 2, 3, 4, 5};
    public static boolean skipCache = false;
    public static boolean debugEnabled;
    public static boolean showCovers = true;
    public static boolean offlineMode = true;
    public static boolean autoLogin = true;
    public static boolean syncEnabled = true;
}
