/*
 * Stores and reads city records in one SQLite table through the shared LibraryDatabase helper.
 * Writes go through toContentValues and reads through cursorToCity, which rename fields in the
 * same pairs (parentId/parent_uuid, status/school_mum, areaCode/province_id). saveCity decides
 * between update and insert by checking the id, and updateCity also matches on id. Lookups by uuid
 * return 0 on any miss. getCitiesByLevel lists one level sorted by pinyin.
 */
package app.school.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartetor.school.document.CityInfo;

import java.util.ArrayList;
import java.util.List;

public class CityDao {

    /**
     * Lazily built singleton; getInstance stores a DAO built from the application context.
     */
    public static CityDao instance = null;
    public LibraryDatabase dbHelper = null;

    public CityDao(Context context) {
        dbHelper = LibraryDatabase.getInstance(context);
    }

    public static synchronized CityDao getInstance(Context context) {
        if (instance == null) {
            instance = new CityDao(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 查询城市是否存在
     *
     * @param id 城市id
     * @return 是否存在
     */
    public boolean hasCity(int id) {
        // Counts rows with this id by fetching all columns, then closes the cursor before
        // returning.
        SQLiteDatabase db = dbHelper.openReadableDatabase();
        if (!db.isOpen()) {
            return false;
        }
        String[] columns = null;
        String selection = "id = ?";
        String[] selectArgs = new String[] { String.valueOf(id) };
        Cursor cursor = db.query(new CityTable().getTableName(), columns, selection, selectArgs, null, null, null);
        if (cursor == null) {
            return false;
        }
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    /**
     * Upsert by id. Unlike AreaDao, the update here is also keyed on id, so the check and the
     * write look at the same column.
     */
    public boolean saveCity(CityInfo city) {
        if (hasCity(city.getId())) {
            return updateCity(city);
        }
        return insertCity(city);
    }

    /**
     * Returns 0 for a closed database, a null cursor or no matching uuid, so a stored id of 0
     * looks the same as a miss.
     */
    public synchronized int getIdByUuid(int uuid) {
        SQLiteDatabase db = dbHelper.openWritableDatabase();
        if (!db.isOpen()) {
            return 0;
        }
        String[] columns = new String[] { new String("id")};
        String selection = "_uuid = ?";
        String[] selectArgs = new String[] { String.valueOf(uuid) };
        Cursor cursor = db.query(new CityTable().getTableName(), columns, selection, selectArgs, null, null, null);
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
     * Reads the row the cursor currently points at and does not move it, so the caller must
     * position the cursor first. It reads parent_uuid into parentId, school_mum into status and
     * province_id into areaCode.
     */
    public final CityInfo cursorToCity(Cursor cursor) {
        CityInfo city = new CityInfo();
        city.setId(cursor.getInt(cursor.getColumnIndex("id")));
        city.setUuid(cursor.getInt(cursor.getColumnIndex("_uuid")));
        city.setName(cursor.getString(cursor.getColumnIndex("name")));
        city.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
        city.setPinyinShort(cursor.getString(cursor.getColumnIndex("pinyin_short")));
        city.setParentId(cursor.getInt(cursor.getColumnIndex("parent_uuid")));
        city.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
        city.setStatus(cursor.getInt(cursor.getColumnIndex("school_mum")));
        city.setAreaCode(cursor.getInt(cursor.getColumnIndex("province_id")));
        return city;
    }

    /**
     * Returns null only when the database is closed and an empty list when nothing matches. For
     * example, level 1 returns every level-1 row ordered by pinyin ascending.
     */
    public List<CityInfo> getCitiesByLevel(int level) {
        SQLiteDatabase db = dbHelper.openReadableDatabase();
        if (!db.isOpen()) {
            return null;
        }

        List<CityInfo> list = new ArrayList<CityInfo>();

        String[] columns = null;
        String selection = "level = ?";
        String[] selectArgs = new String[] { String.valueOf(level) };
        String orderBy = "pinyin ASC";
        Cursor cursor = db.query(new CityTable().getTableName(), columns, selection, selectArgs, null, null, orderBy);

        if (cursor == null) {
            return list;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return list;
        }

        // A fresh cursor sits before the first row, so moveToNext visits each row exactly once.
        while (cursor.moveToNext()) {
            list.add(cursorToCity(cursor));
        }
        cursor.close();

        return list;
    }

    /**
     * Writes all columns. insert returns -1 on failure, so only a positive row id is reported as
     * success.
     */
    public boolean insertCity(CityInfo city) {
        SQLiteDatabase db = dbHelper.openWritableDatabase();
        if (!db.isOpen()) {
            return false;
        }
        ContentValues values = toContentValues(city);
        return db.insert(new CityTable().getTableName(), null, values) > 0;
    }

    /**
     * Matches on id, and returns true when at least one row changed.
     */
    public boolean updateCity(CityInfo city) {
        SQLiteDatabase db = dbHelper.openWritableDatabase();
        return db.update(new CityTable().getTableName(), toContentValues(city), "id = ?", new String[] {
                String.valueOf(city.getId())
        }) > 0;
    }

    /**
     * Keys must equal CityTable's column names; they are the reverse of the renames in
     * cursorToCity.
     */
    public final ContentValues toContentValues(CityInfo city) {
        ContentValues values = new ContentValues();
        values.put("id", city.getId());
        values.put("_uuid", city.getUuid());
        values.put("name", city.getName());
        values.put("pinyin", city.getPinyin());
        values.put("pinyin_short", city.getPinyinShort());
        values.put("level", city.getLevel());
        values.put("parent_uuid", city.getParentId());
        values.put("school_mum", city.getStatus());
        values.put("province_id", city.getAreaCode());
        return values;
    }

    /**
     * Takes the uuid as a String and binds it as is. It returns the province_id of the first
     * matching row, or 0 when there is none.
     */
    public synchronized int getProvinceIdByUuid(String uuid) {
        SQLiteDatabase db = dbHelper.openWritableDatabase();
        if (!db.isOpen()) {
            return 0;
        }
        String[] columns = new String[] { new String("province_id")};
        String selection = "_uuid = ?";
        String[] selectArgs = new String[] { uuid };
        Cursor cursor = db.query(new CityTable().getTableName(), columns, selection, selectArgs, null, null, null);
        int _id = 0;
        if (cursor == null) {
            return _id;
        }
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        }
        if (cursor.moveToFirst()) {
            _id = cursor.getInt(cursor.getColumnIndexOrThrow("province_id"));
        }
        cursor.close();
        return _id;
    }

    /**
     * Removes every row. It returns false on an exception or when the table was already empty.
     */
    public boolean clearCities() {
        SQLiteDatabase db = dbHelper.openWritableDatabase();
        if (!db.isOpen()) {
            return false;
        }
        try {
            return db.delete(new CityTable().getTableName(), null, null) > 0;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes by _uuid and returns true only when at least one row was removed.
     */
    public synchronized boolean deleteByUuid(int uuid) {
        SQLiteDatabase db = dbHelper.openWritableDatabase();
        if (!db.isOpen()) {
            return false;
        }
        return db.delete(new CityTable().getTableName(), "_uuid =?", new String[] {
                String.valueOf(uuid)
        }) > 0;
    }
}
