/*
 * Keeps per-book bookmarks in the bookMark table of the database from
 * UsersDbHelper.openDatabase(), with rows matched by ssid. Two kinds share the table. Titled
 * bookmarks the reader creates have a title set and bmType 1. An untitled row per ssid holds the
 * last position, font and readRecord; saveBookMark upserts it by calling hasUntitledBookMark and
 * then updateBookMark or insertBookMark. Queries tell the kinds apart by title IS NULL versus a
 * non-null title. The only state is the Context, used to resolve string resources for default
 * titles.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.inject.Inject;

import app.base.ResourceUtils;
import app.document.parse.UsersDbHelper;

import java.util.HashMap;
import java.util.Map;

public class BookMarkDao {
    /**
     * Used only to look up string resources, in getPageIndexText and getPageTypeName.
     */
    public Context context;

    /**
     * No database handle is held; each method opens it through UsersDbHelper.
     */
    @Inject public BookMarkDao(Context context) {
        this.context = context;
    }

    /**
     * 插入书签
     *
     * @param ssid
     *            唯一标示
     * @param title
     *            书签标题, 为空则为无标题书签
     * @param pagetype
     *            页面类型
     * @param pageno
     *            页码
     * @param remark
     *            书签内容
     * @param fontNo
     *            字体大小
     * @param fontType
     *            字体
     * @param readRecord
     *            阅读记录
     */
    public long insertBookMark(String ssid, String title, int pagetype, int pageno,
            String remark, int fontNo, String fontType,String readRecord) {

        // A null title leaves both title and bmType out of the row, which makes it the untitled
        // position row that the IS NULL queries find.
        final ContentValues values = new ContentValues();
        values.put("ssid", ssid);

        // 如果标题为空, 则为无标题书签。
        if (title != null) {
            values.put("title", title);
            values.put("bmType", 1);
        }

        values.put("pageType", pagetype);
        values.put("pageNo", pageno);
        values.put("remark", remark);
        values.put("insertTime", System.currentTimeMillis());
        values.put("updateTime", System.currentTimeMillis());
        values.put("fontNo", fontNo);
        values.put("fontType", fontType);
        values.put("readRecord", readRecord);

        // Returns the new row id, or -1 if SQLite rejects the insert.
        final SQLiteDatabase database = UsersDbHelper.openDatabase();
        return database.insert("bookMark", null, values);
    }

    /**
     * 查找电子书签
     */
    public Cursor queryBookMarks(String ssid) {
        final String[] columns = {
                "ssid", "title", "pageType", "pageNo", "readRecord", "remark", "insertTime", "updateTime"
        };
        // In SQLite, NOT NULL here is the postfix form of IS NOT NULL, so only titled bookmarks
        // are listed. The ORDER BY is appended to the selection string, giving oldest first.
        final String where = "ssid=? AND title NOT NULL"; //有标题的书签
        final Cursor cursor = UsersDbHelper.openDatabase().query(true, "bookMark", columns,
                                where + " ORDER BY insertTime ASC", new String[] {String.valueOf(ssid)}, null,
                                null, null, null);
        // The cursor comes back positioned on its first row when there is one, and the caller must
        // close it.
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Map<String, Object> getUntitledBookMarkInfo(String ssid) {
        final String[] columns = {
                "ssid", "title", "pageType", "pageNo", "remark", "fontType","fontNo","readRecord"
        };
        // Matches the untitled position row only.
        final String where = "ssid=? AND title IS NULL";
        final Cursor cursor = UsersDbHelper.openDatabase().query(true, "bookMark",
                                columns, where, new String[] {String.valueOf(ssid)}, null,
                                null, null, null);
        // Stays empty when the book has no untitled row, so callers must handle missing keys.
        final Map<String, Object> map = new HashMap<String, Object>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Indexes 2 and 3 are positions in the columns array above (pageType, pageNo), so
            // reordering that array changes what these read.
            int pageType = cursor.getInt(2);
            int pageNo = cursor.getInt(3);
            // fontType and fontNo come back under the keys fontName and fontSize.
            String fontName = cursor.getString(cursor.getColumnIndex("fontType"));
            int fontSize = cursor.getInt(cursor.getColumnIndex("fontNo"));
            String readRecord = cursor.getString(cursor.getColumnIndex("readRecord"));
            map.put("pageType", pageType);
            map.put("pageNo", pageNo);
            map.put("fontName", fontName);
            map.put("fontSize", fontSize);
            map.put("readRecord", readRecord);
        }
        // Closed here, unlike queryBookMarks, which hands its cursor to the caller.
        cursor.close();
        return map;
    }

    /**
     * True when any untitled row exists for ssid; saveBookMark uses this to choose between update
     * and insert.
     */
    public boolean hasUntitledBookMark(String ssid) {
        final String[] columns = {
                "ssid", "title", "pageType", "pageNo", "remark", "insertTime", "updateTime"
        };
        final String where = "ssid=? AND title IS NULL";
        final Cursor cursor = UsersDbHelper.openDatabase().query(true, "bookMark",
                                columns, where, new String[] {String.valueOf(ssid)}, null,
                                null, null, null);
        boolean result = false;
        if (cursor.getCount() > 0) {
            result = true;
        }
        cursor.close();
        return result;
    }

    /**
     * 是否存在标题为 title 的书签
     */
    public boolean hasBookMark(String ssid, String title) {
        final String[] columns = {
                "ssid", "title", "pageType", "pageNo", "remark", "insertTime", "updateTime"
        };
        // Exact title equality, so an untitled row with a NULL title never matches: NULL = ? is
        // never true in SQL.
        final String where = "ssid=? AND title=?";
        final Cursor cursor = UsersDbHelper.openDatabase().query(true, "bookMark",
                                columns, where, new String[] {String.valueOf(ssid), String.valueOf(title)}, null,
                                null, null, null);
        boolean result = false;
        if (cursor.getCount() > 0) {
            result = true;
        }
        cursor.close();
        return result;

    }

    /**
     * 插入有标题的书签, 已存在同名书签时返回-2
     */
    public long insertTitledBookMark(String ssid, String title,int pageType,int pageNo, String readRecord,String remark) {
        // 如果标题为空, 则设定默认值。
        if (title.equals("")) {
            // title must be non-null. An empty title becomes the page type name, a space, then the
            // page_index text; for example, pageType 6 and pageNo 12 give the txt_page string
            // followed by page_index formatted with 12.
            title = getPageTypeName(pageType) + " " + getPageIndexText(pageNo);
        }

        // 是否存在同名的标签
        if (hasBookMark(ssid, title)) {
            // The duplicate check runs after defaulting, so a second empty-title save at the same
            // type and page gets -2. That value stays distinct from insert's -1 failure code.
            return -2;
        }

        final ContentValues values = new ContentValues();
        values.put("ssid", ssid);
        values.put("title", title);

        values.put("pageType", pageType);
        values.put("pageNo", pageNo);
        values.put("remark", remark);

        // bmType 1 marks a titled bookmark; font fields are not stored for titled ones.
        values.put("bmType", 1);
        values.put("readRecord", readRecord);
        values.put("insertTime", System.currentTimeMillis());
        values.put("updateTime", System.currentTimeMillis());

        final SQLiteDatabase database = UsersDbHelper.openDatabase();
        return database.insert("bookMark", null, values);
    }

    /**
     * 指定位置是否有书签
     */
    public boolean hasBookMarkAt(String ssid, int pageType, int pageIndex) {
        Cursor c = null;

        try {
            final String[] columns = {
                    "ssid", "title", "pageType", "pageNo", "remark", "insertTime", "updateTime"
            };
            // Only ssid is a bound argument: the two ints are written into the SQL text, and
            // untitled rows are excluded.
            final String WHERE = "ssid=? AND pageType=" + pageType + " AND pageNo="
                    + pageIndex + " AND title is not null";
            c = UsersDbHelper.openDatabase().query(true, "bookMark", columns, WHERE,
                    new String[] {String.valueOf(ssid)}, null, null, null, null);
            boolean result = false;
            if (c.getCount() > 0) {
                result = true;
            }
            return result;
        } catch (Exception e) {
            // A query failure is printed and reported as false, the same result as no bookmark.
            e.printStackTrace();

        } finally {
            // Runs on every path, including after return result, so the cursor is always closed.
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 删除所有的有内容标题的书签
     */
    public boolean deleteTitledBookMarks(String ssid) {
        // A NULL title fails title<>'' in SQL, so the untitled position row survives; so do titled
        // rows whose title is empty.
        final String where = "ssid=? AND title<>''";
        final int rows = UsersDbHelper.openDatabase().delete("bookMark", where, new String[] {String.valueOf(ssid)});
        return rows > 0;
    }

    /**
     * 获取默认页码索引字符串
     */
    public String getPageIndexText(int pageIndex) {
        // page_index is a format string, and pageIndex fills its placeholder.
        return context.getString(ResourceUtils.getResourceId(context, "string", "page_index"), pageIndex);
    }

    public String getPageTypeName(int pageType) {
        // Starts as unk_page, so any code outside 1 to 9 keeps this name.
        String pagetypename = context.getString(ResourceUtils.getResourceId(context, "string", "unk_page"));
        switch (pageType) {
            case 9:
                pagetypename = context.getString(ResourceUtils.getResourceId(context, "string", "bac_page"));
                break;
            case 5:
                pagetypename = context.getString(ResourceUtils.getResourceId(context, "string", "cat_page"));
                break;
            case 2:
                pagetypename = context.getString(ResourceUtils.getResourceId(context, "string", "bok_page"));
                break;
            case 1:
                pagetypename = context.getString(ResourceUtils.getResourceId(context, "string", "cov_page"));
                break;
            case 3:
                pagetypename = context.getString(ResourceUtils.getResourceId(context, "string", "leg_page"));
                break;
            case 4:
                pagetypename = context.getString(ResourceUtils.getResourceId(context, "string", "fow_page"));
                break;
            case 6:
                pagetypename = context.getString(ResourceUtils.getResourceId(context, "string", "txt_page"));
                break;
            case 8:
                pagetypename = context.getString(ResourceUtils.getResourceId(context, "string", "att_page"));
                break;
            case 7:
                pagetypename = context.getString(ResourceUtils.getResourceId(context, "string", "insert_page"));
                break;
            default:
                break;
        }
        return pagetypename;
    }

    /**
     * 删除此ssid、此类型、此页码的书签
     */
    public boolean deleteBookMarkAt(String ssid, int pageType, int pageIndex) {
        // Unlike hasBookMarkAt there is no title filter, so both titled and untitled rows at this
        // position are deleted.
        final String where = "ssid=? AND pageType=" + pageType + " AND pageNo="
                + pageIndex;
        final int rows = UsersDbHelper.openDatabase().delete("bookMark", where, new String[] {String.valueOf(ssid)});
        return rows > 0;
    }

    /**
     * 删除书签
     */
    public boolean deleteBookMark(String ssid, String title) {
        // Removes by exact title; the untitled row is only removed by deleteAllBookMarks or
        // deleteBookMarkAt.
        final String where = "ssid=? AND title=?";
        final int rows = UsersDbHelper.openDatabase().delete("bookMark", where,
                new String[] {String.valueOf(ssid), String.valueOf(title)});
        return rows > 0;
    }

    /**
     * 删除书签
     *
     * @param ssid
     *            唯一标示
     */
    public boolean deleteAllBookMarks(String ssid) {
        // Removes titled and untitled rows alike; returns false if none existed.
        final int rows = UsersDbHelper.openDatabase().delete("bookMark", "ssid=?", new String[] {String.valueOf(ssid)});
        return rows > 0;
    }

    /**
     * 修改bookmark标题
     */
    public boolean updateBookMarkTitle(String ssid, String title, String newTtile) {
        // The old title selects the row; updateTime is bumped and insertTime is kept.
        final ContentValues values = new ContentValues();
        values.put("title", newTtile);
        values.put("updateTime", System.currentTimeMillis());
        return updateBookMark(ssid, title, values);
    }

    public boolean updateBookMark(String ssid, String title, ContentValues values){
        int rows = 0;
        final SQLiteDatabase database = UsersDbHelper.openDatabase();
        // A null title switches to IS NULL, because ssid=? AND title=? cannot match a NULL column.
        // This is how saveBookMark updates the position row.
        if (title != null) {
            rows = database.update("bookMark", values, "ssid=? AND title=?",
                    new String[] {String.valueOf(ssid), title});
        } else {
            rows = database.update("bookMark", values, "ssid=? AND title IS NULL",
                    new String[] {String.valueOf(ssid)});
        }
        // update returns the number of affected rows, so false means no row matched.
        return rows > 0;
    }

    /**
     * 存储无名书签
     */
    public boolean saveBookMark(String ssid, int pageType, int pageIndex, int fontNo, String fontType,String readRecord) {

        // No insertTime here, so an update keeps the original insert time; insertBookMark adds
        // both times on the insert path.
        final ContentValues values = new ContentValues();
        values.put("ssid", ssid);

        values.put("pageType", pageType);
        values.put("pageNo", pageIndex);
        values.put("remark", "");
        values.put("updateTime", System.currentTimeMillis());
        values.put("fontNo", fontNo);
        values.put("fontType", fontType);
        values.put("readRecord", readRecord);

        // Upsert keyed on the untitled row: update it when one exists, otherwise insert with a
        // null title.
        if (hasUntitledBookMark(ssid)) {
            // update
            return updateBookMark(ssid, null, values);
        } else {
            // insert
            final long rowid = insertBookMark(ssid, null, pageType, pageIndex, "", fontNo, fontType,readRecord);
            // insert returns -1 on failure and row ids start at 1, so > 0 means success.
            return rowid > 0;

        }

    }

}
