/*
 * Stores three long values per book in the private "reader_sync" preferences, each under its own
 * key prefix followed by the book id, plus one flag for the whole app. Each save method has its
 * own getter, named at the save, and every write uses commit, so it is on disk before the call
 * returns.
 */
package app.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-book sync cursors of the reader (the last server version fetched for marks, notes and page
 * marks; 0 when none was saved) and the "guide shown" flag, kept in SharedPreferences.
 */
public class ReadProgressHelper {

    /**
     * Opened by name on every call; within a process Android returns the same SharedPreferences
     * instance for the same name.
     */
    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("reader_sync", Context.MODE_PRIVATE);
    }

    /** Cursor of the mark versions (MarkSyncManager), read back by getShareTime. */
    public static void saveProgress(Context context, String bookId, long value) {
        // The key is the prefix plus bookId, e.g. "share_time_42" for book 42; a null id makes
        // "share_time_null".
        prefs(context).edit().putLong("share_time_" + bookId, value).commit();
    }

    public static long getShareTime(Context context, String bookId) {
        return prefs(context).getLong("share_time_" + bookId, 0);
    }

    /** Cursor of the note label versions (NoteSyncManager), read back by getSaveTime. */
    public static void saveReadProgress(Context context, String bookId, long value) {
        prefs(context).edit().putLong("save_time_" + bookId, value).commit();
    }

    public static long getSaveTime(Context context, String bookId) {
        return prefs(context).getLong("save_time_" + bookId, 0);
    }

    /** Cursor of the page marks (PageMarkSyncer), read back by getReadProgress. */
    public static void commitProgress(Context context, String bookId, long value) {
        prefs(context).edit().putLong("read_progress_" + bookId, value).commit();
    }

    public static long getReadProgress(Context context, String bookId) {
        return prefs(context).getLong("read_progress_" + bookId, 0);
    }

    public static void setGuideShown(Context context) {
        // Only true is ever written, so once set the flag stays on.
        prefs(context).edit().putBoolean("guide_shown", true).commit();
    }
}
