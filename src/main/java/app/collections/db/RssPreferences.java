/*
 * Reads and writes a few app settings in the private SharedPreferences file rss_shared_data:
 * favorite and subscription version numbers, a style index, two cover-moved flags and an ignored
 * version name. Each getter and setter pair shares one key string, and each setter writes
 * synchronously with commit before returning. No call order is needed; a getter called before its
 * setter returns its default.
 */
package app.collections.db;

import android.content.Context;
import android.content.SharedPreferences;

import app.document.bridge.StyleConfig;

public class RssPreferences {
    /**
     * Overwrites the stored favorite version; getFavoriteVersion returns 0 until this is first
     * called.
     */
    public static void setFavoriteVersion(Context context, long version) {
        String key = "favorite_version";

        SharedPreferences preferences = context.getSharedPreferences("rss_shared_data", Context.MODE_PRIVATE);
        // commit writes before returning; its boolean result is not checked.
        preferences.edit().putLong(key, version).commit();
    }

    public static void setSubscriptionVersion(Context context, long version) {
        String key = "subscription_version";

        SharedPreferences preferences = context.getSharedPreferences("rss_shared_data", Context.MODE_PRIVATE);
        preferences.edit().putLong(key, version).commit();
    }

    public static void setStyle(Context context, int style) {
        String key = "my_style";

        SharedPreferences preferences = context.getSharedPreferences("rss_shared_data", Context.MODE_PRIVATE);
        // Replaces the previous style; getStyle uses its default only when no style was ever
        // stored.
        preferences.edit().putInt(key, style).commit();
    }

    public static int getStyle(Context context) {
        String key = "my_style";

        SharedPreferences preferences = context.getSharedPreferences("rss_shared_data", Context.MODE_PRIVATE);
        // When no style is stored, this returns StyleConfig.defaultStyleIndex.
        return preferences.getInt(key, StyleConfig.defaultStyleIndex);
    }

    public static long getSubscriptionVersion(Context context) {
        String key = "subscription_version";

        SharedPreferences preferences = context.getSharedPreferences("rss_shared_data", Context.MODE_PRIVATE);
        // 0 when no subscription version has been stored yet.
        return preferences.getLong(key, 0);
    }

    public static boolean isOpdsCoverMoved(Context context) {
        String key = "opds_cover_moved";

        SharedPreferences preferences = context.getSharedPreferences("rss_shared_data", Context.MODE_PRIVATE);
        // False until markOpdsCoverMoved runs; no method in this class sets it back.
        return preferences.getBoolean(key, false);
    }

    public static boolean isMySiteCoverMoved(Context context) {
        String key = "my_site_cover_moved";

        SharedPreferences preferences = context.getSharedPreferences("rss_shared_data", Context.MODE_PRIVATE);
        // False until markMySiteCoverMoved runs, and nothing in this class clears it.
        return preferences.getBoolean(key, false);
    }

    public static void markOpdsCoverMoved(Context context) {
        String key = "opds_cover_moved";

        SharedPreferences preferences = context.getSharedPreferences("rss_shared_data", Context.MODE_PRIVATE);
        preferences.edit().putBoolean(key, true).commit();
    }

    public static void markMySiteCoverMoved(Context context) {
        String key = "my_site_cover_moved";

        SharedPreferences preferences = context.getSharedPreferences("rss_shared_data", Context.MODE_PRIVATE);
        preferences.edit().putBoolean(key, true).commit();
    }


    public static long getFavoriteVersion(Context context) {
        String key = "favorite_version";

        SharedPreferences preferences = context.getSharedPreferences("rss_shared_data", Context.MODE_PRIVATE);
        return preferences.getLong(key, 0);
    }

    //已忽略的版本
    public static String getIgnoredVersionName(Context context){
        // Same key as setIgnoredVersionName; renaming one without the other loses the stored
        // value.
        String key = "ignore_version_name";

        SharedPreferences preferences = context.getSharedPreferences("rss_shared_data", Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    public static void setIgnoredVersionName(Context context,String curVersionName){
        String key = "ignore_version_name";

        SharedPreferences preferences = context.getSharedPreferences("rss_shared_data", Context.MODE_PRIVATE);
        // Replaces any earlier ignored name, so only one is kept.
        preferences.edit().putString(key, curVersionName).commit();
    }

}
