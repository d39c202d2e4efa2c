/*
 * Opens the db_feedback database at version 1 through SQLiteOpenHelper. onCreate builds
 * tb_feedback and seeds it with one hint message. onUpgrade drops the table and rebuilds it the
 * same way.
 */
package app.collections.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.base.util.Logger;
import com.gartetor.R;

public class FeedbackDbHelper extends SQLiteOpenHelper {
    public static final String TAG = "a";
    public Context context;

    public FeedbackDbHelper(Context context) {
        super(context, "db_feedback", null, 1);
        // Kept because onCreate runs later, on the first open, and needs it to load the hint text.
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Logger.debug(TAG, "inner onCreate called");
        sqLiteDatabase.execSQL("CREATE TABLE tb_feedback (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, message_type INTEGER, media_type INTEGER, content TEXT, image_url TEXT, image_name TEXT, owner TEXT, school_id INTEGER, time INTEGER, state INTEGER, sign INTEGER, info TEXT);");
        
        // 插入默认提示消息
        String defaultMessage = this.context.getString(R.string.feedback_hint);
        // The seed row gets id -1, message_type 2, media_type 1, state 0 and the current time in
        // milliseconds.
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", -1);
        contentValues.put("message_type", 2);
        contentValues.put("media_type", 1);
        contentValues.put("content", defaultMessage);
        contentValues.put("time", System.currentTimeMillis());
        contentValues.put("state", 0);
        sqLiteDatabase.insert("tb_feedback", "id", contentValues);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Logger.debug(TAG, "inner onUpgrade called");
        Logger.error(TAG, "Upgrade database from version " + oldVersion + " to " + newVersion + " , which will destroy all old data");
        // Every stored feedback row is lost here; onCreate then recreates the table and inserts
        // the hint row again.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS tb_feedback");
        onCreate(sqLiteDatabase);
    }
}
