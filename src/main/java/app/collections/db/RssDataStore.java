/*
 * Stores and reads book download assist records, keyed by ssid, in the bookDownloadAssist table of
 * the database that the RssDatabaseManager singleton owns. The constructor creates that table if
 * it is missing. findBySsid and existsBySsid read the table, and saveEntry writes by checking
 * existsBySsid and then calling updateEntry or insertEntry. Each record maps the dxNumber, unitId,
 * ssid and d columns to the matching BookDownloadAssistInfo fields, with d carried as info.
 */
package app.collections.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.document.bridge.BookDownloadAssistInfo;

public class RssDataStore {
    public static RssDataStore instance;

    public RssDatabaseManager cache;

    public RssDataStore(Context context) {
        cache = RssDatabaseManager.getInstance(context);
        // onUpgrade only adds columns to this table when it already exists, so creating it here
        // with IF NOT EXISTS covers databases that were upgraded rather than created. A failure is
        // printed and the store is still built.
        SQLiteDatabase db = cache.getWritableDatabase();
        if (null != db) {
            try {
                cache.createBookDownloadAssistTable(db);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    public static synchronized RssDataStore getInstance(Context context) {
        if (instance == null) {
            // The application context is passed so the singleton does not hold on to the caller's
            // Activity or Service.
            instance = new RssDataStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 根据ssid查询下载辅助信息
     */
    public BookDownloadAssistInfo findBySsid(String ssid){
        SQLiteDatabase db = this.cache.getReadableDatabase();
        if (!db.isOpen()) {
            return null;
        }

        final String selection = BookDownloadAssistTable.COLUMN_SSID + " = ?";
        // A null projection returns every column, so each getColumnIndex call below finds its
        // name.
        Cursor c = db.query(BookDownloadAssistTable.TABLE_NAME, null, selection, new String[]{ssid}, null, null, null);
        if (c == null) {
            return null;
        }

        int itemCount = c.getCount();
        // No match gives null rather than an empty record; when several rows share the ssid, only
        // the first one is read.
        if (itemCount == 0) {
            c.close();
            return null;
        }

        BookDownloadAssistInfo item = new BookDownloadAssistInfo();

        if (c.moveToFirst()) {
            item.setDxNumber(c.getString(c.getColumnIndex(BookDownloadAssistTable.COLUMN_DX_NUMBER)));
            item.setUnitid(c.getString(c.getColumnIndex(BookDownloadAssistTable.COLUMN_UNIT_ID)));
            item.setSsid(c.getString(c.getColumnIndex(BookDownloadAssistTable.COLUMN_SSID)));
            item.setInfo(c.getString(c.getColumnIndex(BookDownloadAssistTable.COLUMN_D)));
        }

        c.close();
        return item;
    }

    /**
     * 修改下载辅助信息
     */
    public synchronized boolean updateEntry(BookDownloadAssistInfo info){
        SQLiteDatabase db = this.cache.getWritableDatabase();
        if (!db.isOpen()) {
            return false;
        }

        final String whereClause = BookDownloadAssistTable.COLUMN_SSID + " = ?";

        ContentValues initialValues = new ContentValues();
        initialValues.put(BookDownloadAssistTable.COLUMN_DX_NUMBER, info.getDxNumber());
        initialValues.put(BookDownloadAssistTable.COLUMN_UNIT_ID, info.getUnitid());
        initialValues.put(BookDownloadAssistTable.COLUMN_SSID, info.getSsid());
        initialValues.put(BookDownloadAssistTable.COLUMN_D, info.getInfo());

        // Rewrites every row whose ssid equals info's ssid. It returns true when at least one row
        // changed, so it returns false both for a missing ssid and for a closed database.
        return db.update(BookDownloadAssistTable.TABLE_NAME, initialValues, whereClause, new String[]{info.getSsid()}) > 0;
    }

    /**
     * 是否存在下载辅助信息
     */
    public boolean existsBySsid(String ssid){
        SQLiteDatabase db = cache.getReadableDatabase();
        if(!db.isOpen()){
            return false;
        }

        final String whereClause = BookDownloadAssistTable.COLUMN_SSID + " = ?";
        final String whereArgs[] = { ssid };
        final String tableName = BookDownloadAssistTable.TABLE_NAME;

        Cursor c = db.query(tableName, null, whereClause, whereArgs, null, null, null);
        if(c == null){
            return false;
        }

        int itemCount = c.getCount();
        c.close();

        // Only the row count is used; a closed database or a null cursor counts as absent.
        return  itemCount > 0;

    }

    /**
     * 新增下载辅助信息
     */
    public synchronized boolean insertEntry(BookDownloadAssistInfo info){

        SQLiteDatabase db = this.cache.getWritableDatabase();
        if (!db.isOpen()) {
            return false;
        }

        ContentValues initialValues = new ContentValues();

        initialValues.put(BookDownloadAssistTable.COLUMN_DX_NUMBER, info.getDxNumber());
        initialValues.put(BookDownloadAssistTable.COLUMN_UNIT_ID, info.getUnitid());
        initialValues.put(BookDownloadAssistTable.COLUMN_SSID, info.getSsid());
        initialValues.put(BookDownloadAssistTable.COLUMN_D, info.getInfo());

        // insert returns the new row id, or -1 on error, so any positive id counts as success.
        return db.insert(BookDownloadAssistTable.TABLE_NAME, null, initialValues) > 0;

    }

    /**
     * Upsert by ssid: updates when a row with that ssid exists, otherwise inserts.
     */
    public boolean saveEntry(BookDownloadAssistInfo info){
        if(this.existsBySsid(info.getSsid())){
            return this.updateEntry(info);
        }else{
            return this.insertEntry(info);
        }
    }
}
