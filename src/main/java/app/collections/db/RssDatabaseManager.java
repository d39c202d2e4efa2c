package app.collections.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.login.UserPreferences;

/**
 * 订阅相关 DB
 */
public class RssDatabaseManager {
    public static RssDatabaseManager instance;
    /**
     * Built on the first getReadableDatabase or getWritableDatabase call and reused afterwards;
     * both calls open the same file at version 22.
     */
    public RssDbOpenHelper feedbackHelper = null;
    public Context context = null;

    public RssDatabaseManager(Context context) {
        this.context = context;
        // Opening the database here makes SQLiteOpenHelper run onCreate or onUpgrade during
        // construction, before any caller queries.
        getWritableDatabase();
    }

    /**
     * Non-static inner class, so its callbacks can call the outer manager's create and migration
     * methods and read its context.
     */
    private class RssDbOpenHelper extends SQLiteOpenHelper {

        public RssDbOpenHelper(Context context, String fileName) {
            // Default schema version; raising it makes the next open run onUpgrade on existing
            // databases.
            this(context, fileName, 22);
        }

        public RssDbOpenHelper(Context context, String fileName, int version) {
            this(context, fileName, null, version);
        }

        public RssDbOpenHelper(Context context, String name,
                               SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createCollectionsTable(db);
            createUserSettingTable(db);
            createBookDownloadAssistTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each named table is migrated only if it exists, because addMissingColumns expects
            // the table to be there.
            if (hasTable(db, "usersetting")) {
                addMissingColumns(db, new UserSettingTable(), null);
            }

            if (hasTable(db, "collections")) {
                // The collections fix-up runs only when this upgrade added at least one
                // collections column and the stored version is below 14.
                if (addMissingColumns(db, new CollectionsTable(), null) && oldVersion < 14) {
                    assignSchoolId(db);
                    deleteFixedSiteRecords(db);
                }
            }

            if (hasTable(db, "rss_action_history")) {
                addMissingColumns(db, new RssActionHistoryTable(), null);
            }

            if (hasTable(db, "t_weibouser")) {
                addMissingColumns(db, new WeiboUserTable(), null);
            }

            if(hasTable(db, BookDownloadAssistTable.TABLE_NAME)){
                addMissingColumns(db, new BookDownloadAssistTable(), null);
            }

            //扫描所有的favorite表和site表，并补齐字段
            migrateFavoriteTables(db);
            migrateSiteTables(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion,
                                int newVersion) {
            // A downgrade takes the same path: columns missing from the current schema are added,
            // and none are removed.
            onUpgrade(db, oldVersion, newVersion);
        }

    }

    public final void deleteFixedSiteRecords(SQLiteDatabase db) {
        db.delete("collections", "siteID like 'fixed_site_id%'", null);
    }

    public final void assignSchoolId(SQLiteDatabase db) {
        int schoolId = UserPreferences.getSchoolId(context);
        String owner = UserPreferences.getUsername(context);
        // Skips the update when the stored name is null, empty or "guest".
        if (owner != null && !owner.equals("") && !owner.equals("guest")) {
            // Only this owner's rows whose schoolID is null or not positive get the stored school
            // id, and each of them gets lastUpdate set to now; owner is bound as an argument.
            String updateSQL = "update collections set schoolID=" + schoolId
                    + ", lastUpdate=" + System.currentTimeMillis()
                    + " where owner=? and (schoolID is null or schoolID<=0)";
            db.execSQL(updateSQL, new Object[]{owner});
        }
    }

    /**
     * 创建扫码记录Table
     */
    public void createScannedRecordsTable(SQLiteDatabase db, String owner) {
        ScannedRecordsTable table = new ScannedRecordsTable();
        StringBuilder sqlBuilder = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        // The owner is appended to the base name and the whole name is double-quoted; for example,
        // owner "u1" gives the table "scannedRecordsu1".
        sqlBuilder.append("\"").append(table.getTableName()).append(owner).append("\"");
        sqlBuilder.append("(").append(this.buildColumnDefinitions(table)).append(")");
        db.execSQL(sqlBuilder.toString());
    }

    /**
     * 创建文章Table
     */
    public void createSiteTable(SQLiteDatabase db, String siteIdSuffix) {
        // Without this check, StringBuilder.append(null) would produce a table named sitenull;
        // with a null suffix nothing is created.
        if (siteIdSuffix != null) {
            SiteTable table = new SiteTable();
            StringBuilder sqlBuilder = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
            sqlBuilder.append("\"").append(table.getTableName()).append(siteIdSuffix).append("\"");
            sqlBuilder.append("(").append(this.buildColumnDefinitions(table)).append(")");
            db.execSQL(sqlBuilder.toString());
        }
    }

    /**
     * 创建站点Table
     */
    public final void createCollectionsTable(SQLiteDatabase db) {
        CollectionsTable siteTable = new CollectionsTable();
        // There is no IF NOT EXISTS, so this throws when the table already exists; it suits
        // onCreate on a new database only.
        StringBuilder sqlBuilder = new StringBuilder("CREATE TABLE ");
        sqlBuilder.append(siteTable.getTableName());
        sqlBuilder.append("(").append(this.buildColumnDefinitions(siteTable)).append(")");
        db.execSQL(sqlBuilder.toString());
    }

    /**
     * 创建订阅行为Table
     */
    public void createRssActionHistoryTable(SQLiteDatabase db) {
        RssActionHistoryTable rssActionHistoryTable = new RssActionHistoryTable();
        String tableName = rssActionHistoryTable.getTableName();
        String tableCreatePre = "CREATE TABLE IF NOT EXISTS ";
        db.execSQL(new StringBuffer(tableCreatePre).append(tableName)
                .append("(").append(buildColumnDefinitions(rssActionHistoryTable)).append(")").toString());
    }

    /**
     * 创建用户设置表
     */
    public final void createUserSettingTable(SQLiteDatabase db) {
        UserSettingTable table = new UserSettingTable();
        StringBuilder sqlBuilder = new StringBuilder("CREATE TABLE ");
        sqlBuilder.append(table.getTableName());
        sqlBuilder.append("(").append(this.buildColumnDefinitions(table)).append(")");
        db.execSQL(sqlBuilder.toString());
    }


    public static synchronized RssDatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new RssDatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    //扫描所有的site表，并补齐字段
    public final void migrateSiteTables(SQLiteDatabase db) {
        // The pattern matches every table whose name starts with site, which includes each
        // suffixed site table.
        String tableSql = "select name from sqlite_master where type='table' and name like 'site%';";
        Cursor cursor = db.rawQuery(tableSql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String tableName = cursor.getString(cursor.getColumnIndex("name"));
                addMissingColumns(db, new SiteTable(), String.format("\"%s\"", tableName));
            }
        }

    }

    /**
     * 创建图书下载辅助表
     */
    public void createBookDownloadAssistTable(SQLiteDatabase db){
        BookDownloadAssistTable bookDownloadAssistTable = new BookDownloadAssistTable();
        final String tableName = bookDownloadAssistTable.getTableName();
        String tableCreatePre = "CREATE TABLE IF NOT EXISTS ";
        // Also called whenever an RssDataStore is constructed; IF NOT EXISTS makes a repeat call a
        // no-op.
        db.execSQL(new StringBuffer(tableCreatePre).append(tableName)
                .append("(").append(buildColumnDefinitions(bookDownloadAssistTable)).append(")").toString());
    }

    public final boolean hasTable(SQLiteDatabase db, String tablename) {
        Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' and name = '" + tablename + "'", null);
        boolean hasTable = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                hasTable = true;
            }
            cursor.close();
        }

        return hasTable;
    }

    //扫描所有的favorite表，并补齐字段
    public final void migrateFavoriteTables(SQLiteDatabase db) {
        String tableSql = "select name from sqlite_master where type='table' and name like 'favorite%';";
        Cursor cursor = db.rawQuery(tableSql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String tableName = cursor.getString(cursor.getColumnIndex("name"));
                addMissingColumns(db, new FavoriteTable(), String.format("\"%s\"", tableName));
            }
        }
    }

    /**
     * 创建收藏记录Table
     */
    public void createFavoriteTable(SQLiteDatabase db, String siteIdSuffix) {
        FavoriteTable table = new FavoriteTable();
        StringBuilder sqlBuilder = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        // The suffix must be non-null, because StringBuilder appends a null as the text null.
        sqlBuilder.append("\"").append(table.getTableName()).append(siteIdSuffix).append("\"");
        sqlBuilder.append("(").append(this.buildColumnDefinitions(table)).append(")");
        db.execSQL(sqlBuilder.toString());
    }

    /**
     * 添加新字段
     */
    public final boolean addMissingColumns(SQLiteDatabase db, TableSchema model, String tableName) {
        // A null name means the schema's own table; the migrate methods pass a quoted suffixed
        // name instead.
        if (tableName == null) {
            tableName = model.getTableName();
        }
        Cursor cursor = null;
        boolean upgradeSuccess = false;
        try {
            cursor = db.rawQuery("pragma table_info (" + tableName + ")", null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            StringBuffer sb = new StringBuffer(" ADD ");

            String[] columns = new String[cursor.getCount()];
            int columnNameIndex = 0;
            while (cursor.moveToNext()) {
                columns[columnNameIndex] = cursor.getString(cursor.getColumnIndex("name"));
                columnNameIndex++;
            }
            cursor.close();

            String[] modelColumns = model.getColumnNames();
            String[] modelColumnTypes = model.getColumnTypes();
            // Example: a collections table that lacks describe gets "ALTER TABLE collections ADD
            // describe text" and the method returns true; with no missing column it returns false.
            for (int i = 0; i < modelColumns.length; i++) {
                String modelColumn = modelColumns[i];
                // Five is the length of " ADD ", so each pass restores the prefix before appending
                // one column.
                sb.setLength(5);
                boolean isColumnExist = false;
                for (int k = 0; k < columns.length; k++) {
                    if (columns[k].equals(modelColumn)) {
                        isColumnExist = true;
                        break;
                    }
                }

                if (!isColumnExist) {
                    sb.append(modelColumn);
                    sb.append(modelColumnTypes[i]);
                    // SQLite adds one column per ALTER TABLE statement; a type with primary key,
                    // or with not null and no default, makes this throw.
                    db.execSQL("ALTER TABLE " + tableName + sb.toString());
                    upgradeSuccess = true;
                }
            }
        }
        return upgradeSuccess;
    }

    public SQLiteDatabase getReadableDatabase() {
        if (feedbackHelper == null) {
            feedbackHelper = new RssDbOpenHelper(this.context, "rssCache.sqlite3");
        }
        return feedbackHelper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        if (feedbackHelper == null) {
            feedbackHelper = new RssDbOpenHelper(this.context, "rssCache.sqlite3");
        }
        return feedbackHelper.getWritableDatabase();
    }

    /**
     * 创建column,格式:
     * column1 type或
     * column1 type,column2 type
     */
    public final String buildColumnDefinitions(TableSchema table) {
        // Example: names {username, wifi_only} with types {" text not null primary key", " integer
        // default 0"} give "username text not null primary key,wifi_only integer default 0".
        StringBuffer sb = new StringBuffer();
        String[] columns = table.getColumnNames();
        String[] types = table.getColumnTypes();
        // Null or empty arrays yield an empty string; types must be at least as long as columns,
        // or the loop throws.
        if (columns != null && types != null && columns.length > 0 && types.length > 0) {
            sb.append(columns[0]);
            sb.append(types[0]);
            for (int i = 1; i < columns.length; i++) {
                sb.append(",");
                sb.append(columns[i]);
                sb.append(types[i]);
            }
        }
        return sb.toString();
    }
}
