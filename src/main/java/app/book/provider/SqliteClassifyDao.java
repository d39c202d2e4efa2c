/*
 * Reads and writes classification entries through ContentResolver calls on ClassifyProvider's
 * URIs, rather than by opening the database itself. Query results go to BaseDao helpers, and
 * ClassifyRowMapper turns rows into Classify objects, so every projection used with the mapper
 * lists uuid first and name second. Entries are found by uuid or by name. A new entry gets a fresh
 * random uuid and matching insert and update timestamps.
 */
package app.book.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.elnoren.document.Classify;
import com.google.inject.Inject;

import java.util.List;
import java.util.UUID;

import app.core.base.dao.BaseDao;
import app.core.base.dao.RowMapper;
import app.db.ClassifyDao;
import app.document.parse.AppConfig;

public class SqliteClassifyDao extends BaseDao implements ClassifyDao {

    /**
     * ClassifyRowMapper has no fields, so one shared instance serves every query.
     */
    public static final RowMapper<Classify> mapper = new ClassifyRowMapper();

    /**
     * Filled by Guice injection. Every method dereferences it, so the DAO must be injected before
     * use.
     */
    @Inject
    public ContentResolver contentResolver;

    public boolean delete(String uuid) {
        int affected = contentResolver.delete(Uri.withAppendedPath(ClassifyProvider.classifyUri, uuid), null, null);
        return affected > 0;
    }

    @Override
    public Classify get(String uuid) {
        Cursor c =
                contentResolver.query(ClassifyProvider.classifysUri,
                        new String[]{"uuid", "name"}, "uuid=?", new String[]{uuid}, null);
        return get(c, mapper);
    }

    public List<Classify> getCatalogs() {
        // Sorting by insertTime returns entries in the order they were added.
        Cursor c =
                contentResolver.query(ClassifyProvider.classifysUri,
                        new String[]{"uuid", "name"}, null, null, "insertTime");
        return query(c, mapper);
    }

    public String getUUID(String name) {
        Cursor c =
                contentResolver.query(ClassifyProvider.queryIdUri,
                        new String[]{"uuid"}, "name=?", new String[]{name}, null);
        return queryForString(c);
    }

    public boolean insert(Classify catalog) {
        ContentValues values = new ContentValues();
        // The uuid is written back onto the caller's object before the insert, so it stays changed
        // even if the insert then fails.
        catalog.uuid = UUID.randomUUID().toString();
        values.put("name", catalog.name);
        values.put("uuid", catalog.uuid);
        long now = System.currentTimeMillis();
        values.put("insertTime", now);
        values.put("updateTime", now);
        try {
            contentResolver.insert(ClassifyProvider.classifysUri, values);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean insertIfNotExist(Classify classify) {
        // The result reflects only the name check: true means an insert was attempted, whatever
        // insert returned.
        if (!isExist(classify.name)) {
            insert(classify);
            return true;
        }
        return false;
    }

    @Override
    public boolean isExist(String name) {
        Cursor c =
                contentResolver.query(ClassifyProvider.classifysUri,
                        new String[]{"_id"}, "name=?", new String[]{name}, null);
        return exist(c);
    }

    public boolean update(String uuid, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        try {
            int affected =
                    contentResolver.update(ClassifyProvider.classifysUri, values, "uuid=?",
                            new String[]{uuid});
            return affected > 0;
        } catch (SQLiteException e) {
        }
        // Reached when a database error was swallowed, the same result as no row matching the
        // uuid.
        return false;
    }

    public List<Classify> getCatalogs(int bookType) {
        // The extra type column sits after uuid and name, so the mapper still reads columns 0 and
        // 1 and ignores type. bookType is passed as its decimal string.
        Cursor c =
                contentResolver.query(ClassifyProvider.classifysUri,
                        new String[]{"uuid", "name", "type"}, "type=?",
                        new String[]{bookType + ""}, "insertTime");
        return query(c, mapper);
    }

    public String getUUID(String name, int bookType) {
        return null;
    }

    public boolean isExist(Classify obj) {
        return false;
    }
}
