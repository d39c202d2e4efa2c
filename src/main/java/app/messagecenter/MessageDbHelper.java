/*
 * Creates and versions the SQLite database behind MessageDao. On first open it builds the
 * category, profile and body tables; when the version changes it drops all three and builds them
 * again. Table names are shared with MessageDao, and column names come from the column constant
 * classes, so schema and queries stay in step as long as those constants are their only source.
 */
package app.messagecenter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.base.util.Logger;

public class MessageDbHelper extends SQLiteOpenHelper {

	public static final String TAG = MessageDbHelper.class.getSimpleName();

	/**
	 * SQLiteOpenHelper runs onCreate only for a new database file, so a schema change needs this
	 * number raised; that sends existing installs through onUpgrade and wipes their data.
	 */
	private static final int VERSION = 1;

	private static final String NAME = "db_message_center";

	public static final String TABLE_CATEGORY = "tb_message_category";

	public static final String TABLE_PROFILE = "tb_message_profile";

	public static final String TABLE_BODY = "tb_message_body";

	public MessageDbHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.debug(TAG, "inner onCreate called");
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ").append(TABLE_CATEGORY).append(" (");
		// Each table has its own autoincrement _id as primary key; the id columns that follow are
		// plain INTEGERs with no unique constraint.
		builder.append(CategoryColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		builder.append(CategoryColumns.ID).append(" INTEGER, ");
		builder.append(CategoryColumns.NAME).append(" TEXT, ");
		builder.append(CategoryColumns.NEED_LOGIN).append(" INTEGER, ");
		builder.append(CategoryColumns.UNIT_ID).append(" INTEGER");
		builder.append(");");
		db.execSQL(builder.toString());

		// Send, end and update times are stored as INTEGER, so the millisecond values sort
		// numerically.
		String createProfile = "CREATE TABLE " + TABLE_PROFILE + " ("
				+ ProfileColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ProfileColumns.ID + " INTEGER, "
				+ ProfileColumns.UID + " TEXT, "
				+ ProfileColumns.CATAID + " INTEGER, "
				+ ProfileColumns.TYPEID + " INTEGER, "
				+ ProfileColumns.TYPENAME + " TEXT, "
				+ ProfileColumns.TITLE + " TEXT, "
				+ ProfileColumns.SENDER + " TEXT, "
				+ ProfileColumns.SENDERNAME + " TEXT, "
				+ ProfileColumns.SENDTIME + " INTEGER, "
				+ ProfileColumns.ENDTIME + " INTEGER, "
				+ ProfileColumns.UPDATETIME + " INTEGER, "
				+ ProfileColumns.DESCRIPTION + " TEXT,"
				+ ProfileColumns.BODY + " TEXT, "
				+ ProfileColumns.LOGOIMG + " TEXT, "
				+ ProfileColumns.INVALID + " INTEGER, "
				+ ProfileColumns.UNREAD + " INTEGER"
				+ ");";
		db.execSQL(createProfile);

		StringBuilder createBody = new StringBuilder();
		createBody.append("CREATE TABLE ").append(TABLE_BODY);
		createBody.append(" (");
		createBody.append(BodyColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		createBody.append(BodyColumns.CATEID).append(" INTEGER, ");
		createBody.append(BodyColumns.MSGID).append(" INTEGER, ");
		createBody.append(BodyColumns.TYPEID).append(" INTEGER, ");
		createBody.append(BodyColumns.BODY).append(" TEXT");
		createBody.append(");");
		db.execSQL(createBody.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.debug(TAG, "inner onUpgrade called");
		// No data is migrated: all three tables are dropped and recreated empty, so stored
		// categories, profiles and bodies are lost.
		Logger.error(TAG, "Upgrade database from version " + oldVersion + " to " + newVersion + " , which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BODY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROFILE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
		onCreate(db);
	}
}
