/*
 * Column names of tb_feedback, in the order FeedbackDbHelper's CREATE TABLE declares them; "_id"
 * matches BaseColumns._ID.
 */
package app.collections.db;

import android.provider.BaseColumns;

public final class FeedbackColumns implements BaseColumns {
    public static final String[] COLUMNS = {"_id", "id", "message_type", "media_type", "content", "image_url", "image_name", "owner", "school_id", "time", "state", "sign", "info"};
}
