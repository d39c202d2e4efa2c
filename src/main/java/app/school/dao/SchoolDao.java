/*
 * Stores and reads school records in the SQLite table t_schools through the shared LibraryDatabase
 * helper. readSchool turns a cursor row into a SchoolInfo and toValues turns a SchoolInfo into
 * column values, so every query and write uses the same set of 17 columns. saveSchool picks update
 * or insert by first probing hasSchool with the record's id. List queries return rows sorted by
 * pinyin ascending. The delete, update and insert methods are synchronized on the instance, while
 * the reads and saveSchool are not.
 */
package app.school.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartetor.school.document.SchoolInfo;

import java.util.ArrayList;
import java.util.List;

public class SchoolDao {
    /**
     * Shared instance, created lazily by getInstance; the public constructor can still build
     * separate instances.
     */
    public static SchoolDao instance;

    /**
     * Database helper from LibraryDatabase.getInstance; each method opens its database through it
     * on every call rather than keeping one open.
     */
    public LibraryDatabase helper;

    public SchoolDao(Context context) {
        helper = LibraryDatabase.getInstance(context);
    }

    /**
     * Synchronized so that two threads making the first call cannot both create an instance; only
     * the application context is handed on, so the singleton does not keep the caller's context.
     */
    public static synchronized SchoolDao getInstance(Context context) {
        if (instance == null) {
            instance = new SchoolDao(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Returns null only when the database is not open; otherwise returns a list, which is empty
     * when the query gives no cursor or the table has no rows.
     */
    public List<SchoolInfo> listAll() {
        SQLiteDatabase db = helper.openReadableDatabase();
        if (!db.isOpen()) {
            return null;
        }

        List<SchoolInfo> result = new ArrayList<SchoolInfo>();
        Cursor cursor = db.query("t_schools", null, null, null, null, null, "pinyin ASC");
        if (cursor == null) {
            return result;
        }

        // The empty case closes the cursor itself before returning, because the close after the
        // loop is never reached on this path.
        if (cursor.getCount() == 0) {
            cursor.close();
            return result;
        }

        while (cursor.moveToNext()) {
            SchoolInfo uInfo = readSchool(cursor);
            result.add(uInfo);
        }

        cursor.close();
        return result;
    }

    /**
     * Reads each column by name through getColumnIndex, so the table's column order does not
     * matter, but every column named here must be in the result; the callers query with a null
     * column list, which selects all columns. The cursor must already sit on a row. pinyin_short
     * fills setSimPin, and extend_field fills setExtendfield.
     */
    public final SchoolInfo readSchool(Cursor cursor) {
        SchoolInfo sInfo = new SchoolInfo();
        sInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
        sInfo.setUuid(cursor.getInt(cursor.getColumnIndex("_uuid")));
        sInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
        sInfo.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
        sInfo.setOpacUrl(cursor.getString(cursor.getColumnIndex("opacUrl")));
        sInfo.setDomain(cursor.getString(cursor.getColumnIndex("domain")));
        sInfo.setAreaId(cursor.getInt(cursor.getColumnIndex("area_id")));
        sInfo.setLoginNote(cursor.getString(cursor.getColumnIndex("login_note")));
        sInfo.setUsernameNote(cursor.getString(cursor.getColumnIndex("username_note")));
        sInfo.setPasswordNote(cursor.getString(cursor.getColumnIndex("password_note")));
        sInfo.setExtendfield(cursor.getString(cursor.getColumnIndex("extend_field")));
        sInfo.setCityId(cursor.getInt(cursor.getColumnIndex("city_id")));
        sInfo.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
        sInfo.setSimPin(cursor.getString(cursor.getColumnIndex("pinyin_short")));
        sInfo.setLoginWay(cursor.getInt(cursor.getColumnIndex("login_way")));
        sInfo.setCasUrl(cursor.getString(cursor.getColumnIndex("casUrl")));
        sInfo.setProvinceId(cursor.getInt(cursor.getColumnIndex("province_id")));
        return sInfo;
    }

    /**
     * Deletes every row and returns true only if at least one row was removed, so an already empty
     * table also gives false; any exception is printed and turned into false.
     */
    public synchronized boolean clearAll() {
        SQLiteDatabase db = helper.openReadableDatabase();
        if (!db.isOpen()) {
            return false;
        }

        try {
            int count = db.delete("t_schools", null, null);
            return count > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same contract as clearAll, limited to rows whose area_id equals areaId, which is bound as a
     * string argument.
     */
    public synchronized boolean deleteByArea(int areaId) {
        SQLiteDatabase db = helper.openReadableDatabase();
        if (!db.isOpen()) {
            return false;
        }

        try {
            int count = db.delete("t_schools", "area_id=?", new String[]{String.valueOf(areaId)});
            return count > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same contract as clearAll, limited to rows whose city_id matches.
     */
    public synchronized boolean deleteByCity(int cityId) {
        SQLiteDatabase db = helper.openReadableDatabase();
        if (!db.isOpen()) {
            return false;
        }

        try {
            int count = db.delete("t_schools", "city_id=?", new String[]{String.valueOf(cityId)});
            return count > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same contract as clearAll, limited to rows whose _uuid matches; note that saveSchool keys on
     * id, not _uuid.
     */
    public synchronized boolean deleteByUuid(int uuid) {
        SQLiteDatabase db = helper.openReadableDatabase();
        if (!db.isOpen()) {
            return false;
        }

        try {
            int count = db.delete("t_schools", "_uuid=?", new String[]{String.valueOf(uuid)});
            return count > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Upsert keyed on id: if a row with sInfo.getId() exists it is rewritten, otherwise a new row
     * is inserted, and the chosen method's result is returned.
     */
    public boolean saveSchool(SchoolInfo sInfo) {
        if (hasSchool(sInfo.getId())) {
            return updateSchool(sInfo);
        } else {
            return insertSchool(sInfo);
        }
    }

    /**
     * Returns false both when no row matches and when the database is not open or no cursor comes
     * back, so in those cases saveSchool goes on to insert.
     */
    public boolean hasSchool(int schoolId) {
        SQLiteDatabase db = helper.openReadableDatabase();
        if (!db.isOpen()) {
            return false;
        }

        Cursor cursor = db.query("t_schools", null, "id = ?", new String[]{String.valueOf(schoolId)}, null, null, null);
        if (cursor == null) {
            return false;
        }
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    /**
     * Returns null when the database is not open, when there is no cursor or when no row has this
     * id; if several rows share the id, only the first one is read.
     */
    public SchoolInfo getSchool(int schoolId) {
        SQLiteDatabase db = helper.openReadableDatabase();
        if (!db.isOpen()) {
            return null;
        }

        SchoolInfo sInfo = null;
        Cursor cursor = db.query("t_schools", null, "id = ?", new String[]{String.valueOf(schoolId)}, null, null, null);
        if (cursor == null) {
            return sInfo;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return sInfo;
        }

        if (cursor.moveToFirst()) {
            sInfo = readSchool(cursor);
        }

        cursor.close();
        return sInfo;
    }

    /**
     * Rewrites all columns from toValues, id included, on rows whose id matches, and returns true
     * if at least one row was changed.
     */
    public synchronized boolean updateSchool(SchoolInfo sInfo) {
        SQLiteDatabase db = helper.openReadableDatabase();
        int count = 0;
        count = db.update("t_schools", toValues(sInfo), "id = ?", new String[]{String.valueOf(sInfo.getId())});
        return count > 0;
    }

    /**
     * insert returns the new row id, or -1 on error, so a result of 1 or more means the row was
     * stored.
     */
    public synchronized boolean insertSchool(SchoolInfo sInfo) {
        SQLiteDatabase db = helper.openWritableDatabase();
        if (!db.isOpen()) {
            return false;
        }

        long rowidL = db.insert("t_schools", null, toValues(sInfo));
        return rowidL > 0;
    }

    /**
     * Unlike listAll and listByCity, this returns null, not an empty list, when no school has this
     * area_id, as well as when the database is not open or no cursor comes back; callers must
     * check for null.
     */
    public List<SchoolInfo> listByArea(int areaId) {
        SQLiteDatabase db = helper.openReadableDatabase();
        if (!db.isOpen()) {
            return null;
        }

        Cursor cursor = db.query("t_schools", null, "area_id = ?", new String[]{String.valueOf(areaId)}, null, null, "pinyin ASC");
        if (cursor == null) {
            return null;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        List<SchoolInfo> result = new ArrayList<SchoolInfo>();
        while (cursor.moveToNext()) {
            SchoolInfo sInfo = readSchool(cursor);
            result.add(sInfo);
        }
        cursor.close();
        return result;
    }

    /**
     * Never returns null: a closed database, a missing cursor or no matching rows all give an
     * empty list, since the loop does not run on an empty cursor.
     */
    public List<SchoolInfo> listByCity(int cityId) {
        SQLiteDatabase db = helper.openReadableDatabase();
        List<SchoolInfo> result = new ArrayList<SchoolInfo>();
        if (!db.isOpen()) {
            return result;
        }

        Cursor cursor = db.query("t_schools", null, "city_id = ?", new String[]{String.valueOf(cityId)}, null, null, "pinyin ASC");
        if (cursor == null) {
            return result;
        }

        while (cursor.moveToNext()) {
            SchoolInfo sInfo = readSchool(cursor);
            result.add(sInfo);
        }
        cursor.close();
        return result;
    }

    /**
     * Same behaviour as listByCity, filtered on province_id.
     */
    public List<SchoolInfo> listByProvince(int provinceId) {
        SQLiteDatabase db = helper.openReadableDatabase();

        List<SchoolInfo> result = new ArrayList<SchoolInfo>();
        if (!db.isOpen()) {
            return result;
        }

        Cursor cursor = db.query("t_schools", null, "province_id = ?", new String[]{String.valueOf(provinceId)}, null, null, "pinyin ASC");
        if (cursor == null) {
            return result;
        }

        while (cursor.moveToNext()) {
            SchoolInfo sInfo = readSchool(cursor);
            result.add(sInfo);
        }
        cursor.close();
        return result;
    }

    /**
     * Column values shared by insertSchool and updateSchool; id is included, so an insert keeps
     * the caller's id instead of letting the database assign one.
     */
    public final ContentValues toValues(SchoolInfo sInfo) {
        ContentValues values = new ContentValues();
        values.put("id", sInfo.getId());
        values.put("_uuid", sInfo.getUuid());
        values.put("name", sInfo.getName());
        values.put("logo", sInfo.getLogo());
        values.put("opacUrl", sInfo.getOpacUrl());
        values.put("domain", sInfo.getDomain());
        values.put("area_id", sInfo.getAreaId());
        values.put("city_id", sInfo.getCityId());
        values.put("username_note", sInfo.getUsernameNote());
        values.put("password_note", sInfo.getPasswordNote());
        values.put("login_note", sInfo.getLoginNote());
        values.put("extend_field", sInfo.getExtendfield());
        values.put("pinyin", sInfo.getPinyin());
        values.put("pinyin_short", sInfo.getSimPin());
        values.put("login_way", sInfo.getLoginWay());
        values.put("casUrl", sInfo.getCasUrl());
        values.put("province_id", sInfo.getProvinceId());
        return values;
    }
}
