/*
 * Stores and reads area records in one SQLite table through the shared LibraryDatabase helper.
 * Most methods open the database first and return a failure value (false, 0 or null) when it is
 * not open. Writes turn an AreaInfo into columns with toContentValues, and getArea reads the
 * columns back by name. saveArea picks update or insert by calling hasArea on the record's id, but
 * update and delete match rows on _uuid. Several methods synchronize on the shared instance;
 * deleteByUuid, getArea and saveArea do not.
 */
package app.school.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartetor.school.document.AreaInfo;

public class AreaDao {

    /**
     * Lazily built singleton. getInstance passes the application context, so the stored helper is
     * not tied to the caller's activity or service.
     */
    public static AreaDao instance = null;
    public LibraryDatabase dbHelper = null;

    /**
     * Takes the LibraryDatabase singleton, so even separately built AreaDao objects share one open
     * helper.
     */
    public AreaDao(Context context) {
        dbHelper = LibraryDatabase.getInstance(context);
    }

    public static synchronized AreaDao getInstance(Context context) {
        if (instance == null) {
            instance = new AreaDao(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Writes every column, including id. The table declares no key, so calling this for an id that
     * is already stored adds a second row; saveArea checks first. insert returns -1 on failure, so
     * only a positive row id counts as success.
     */
    public synchronized boolean insertArea(AreaInfo areaInfo) {
        SQLiteDatabase db = dbHelper.openWritableDatabase();
        if (!db.isOpen()) {
            return false;
        }
        ContentValues values = toContentValues(areaInfo);
        return db.insert(new AreaTable().getTableName(), null, values) > 0;
    }

    /**
     * Matches on _uuid, not id, and returns true only when at least one row was removed; an
     * unknown uuid gives false.
     */
    public boolean deleteByUuid(int uuid) {
        SQLiteDatabase sqLiteDatabase = dbHelper.openWritableDatabase();
        if (!sqLiteDatabase.isOpen()) {
            return false;
        }
        return sqLiteDatabase.delete(new AreaTable().getTableName()
                , "_uuid = ?", new String[] {String.valueOf(uuid)}) > 0;
    }

    /**
     * Returns null when the database is closed, the cursor is null or no row has this id.
     * Otherwise it fills an AreaInfo from the first matching row only.
     */
    public AreaInfo getArea(int id) {
        SQLiteDatabase sqLiteDatabase = dbHelper.openReadableDatabase();
        if (!sqLiteDatabase.isOpen()) {
            return null;
        }
        AreaInfo info = null;
        Cursor cursor = sqLiteDatabase.query(new AreaTable().getTableName(), null, " id = ?", new String[] {String.valueOf(id)}, null, null, null);
        if (cursor == null) {
            return info;
        }
        if (cursor.getCount() == 0) {
            cursor.close();
            return info;
        } else {
            info = new AreaInfo();
            if (cursor.moveToFirst()) {
                info.setId(cursor.getInt(cursor.getColumnIndex("id")));
                info.setUuid(cursor.getInt(cursor.getColumnIndex("_uuid")));
                info.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
                info.setName(cursor.getString(cursor.getColumnIndex("name")));
                info.setDomain(cursor.getString(cursor.getColumnIndex("domain")));
                info.setBookDomain(cursor.getString(cursor.getColumnIndex("book_domain")));
                info.setEngDomain(cursor.getString(cursor.getColumnIndex("eng_domain")));
                info.setJourDomain(cursor.getString(cursor.getColumnIndex("jour_domain")));
                info.setNpDomain(cursor.getString(cursor.getColumnIndex("np_domain")));
                info.setWapDomain(cursor.getString(cursor.getColumnIndex("wap_domain")));
                info.setQwDomain(cursor.getString(cursor.getColumnIndex("qw_domain")));
            }
            cursor.close();
        }
        return info;
    }

    /**
     * Keyed on _uuid while saveArea decides by id, so a stored id paired with a different uuid
     * updates nothing and returns false.
     */
    public synchronized boolean updateArea(AreaInfo area) {
        SQLiteDatabase db = dbHelper.openWritableDatabase();
        return db.update(new AreaTable().getTableName(), toContentValues(area), " _uuid = ?", new String[]{ String.valueOf(area.getUuid())}) > 0;
    }

    /**
     * Returns 0 for a closed database, a null cursor or no match, so callers cannot tell a stored
     * id of 0 from a miss.
     */
    public synchronized int getIdByUuid(int uuid) {
        SQLiteDatabase db = dbHelper.openWritableDatabase();
        if (!db.isOpen()) {
            return 0;
        }
        String[] columns = new String[] { new String("id")};
        String selection = "_uuid = ?";
        String[] selectArgs = new String[] { String.valueOf(uuid) };
        Cursor cursor = db.query(new AreaTable().getTableName(), columns, selection, selectArgs, null, null, null);
        int _id = 0;
        if (cursor == null) {
            return _id;
        }
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        }
        if (cursor.moveToFirst()) {
            _id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        }
        cursor.close();
        return _id;
    }

    /**
     * Keys must equal the column names declared in AreaTable; insert and update both write all
     * eleven, id included.
     */
    public final ContentValues toContentValues(AreaInfo areaInfo) {
        ContentValues values = new ContentValues();
        values.put("id", areaInfo.getId());
        values.put("_uuid", areaInfo.getUuid());
        values.put("logo", areaInfo.getLogo());
        values.put("name", areaInfo.getName());
        values.put("domain", areaInfo.getDomain());
        values.put("book_domain", areaInfo.getBookDomain());
        values.put("eng_domain", areaInfo.getEngDomain());
        values.put("jour_domain", areaInfo.getJourDomain());
        values.put("np_domain", areaInfo.getNpDomain());
        values.put("qw_domain", areaInfo.getQwDomain());
        values.put("wap_domain", areaInfo.getWapDomain());
        return values;
    }

    /**
     * Fetches all columns only to count matching rows; the cursor is closed before the count is
     * returned.
     */
    public synchronized boolean hasArea(int id) {
        SQLiteDatabase db = dbHelper.openReadableDatabase();
        if (!db.isOpen()) {
            return false;
        }
        String[] columns = null;
        String selection = "id = ?";
        String[] selectArgs = new String[] { String.valueOf(id) };
        Cursor cursor = db.query(new AreaTable().getTableName(), columns, selection, selectArgs, null, null, null);
        if (cursor == null) {
            return false;
        }
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    /**
     * Deletes every row. It returns false both on an exception and when the table was already
     * empty, since delete reports the number of rows removed.
     */
    public synchronized boolean clearAreas() {
        SQLiteDatabase db = dbHelper.openWritableDatabase();
        if (!db.isOpen()) {
            return false;
        }
        try {
            return db.delete(new AreaTable().getTableName(), null, null) > 0;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Upsert by id. For example, if id 5 is stored, updateArea runs and matches on the uuid;
     * otherwise insertArea runs. The check and the write are separate calls and this method is not
     * synchronized.
     */
    public boolean saveArea(AreaInfo area) {
        if (hasArea(area.getId())) {
            return updateArea(area);
        }
        return insertArea(area);
    }
}
