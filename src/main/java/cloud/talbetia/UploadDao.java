/*
 * Records upload jobs in the upload table through the shared CloudDbManager, matching rows by uid.
 * insertUpload adds a row. updateUpload and setComplete change rows by uid. hasUpload and
 * isIncomplete answer status questions, and getUploadsByType lists rows by type. isIncomplete
 * treats a complete value of 1 as finished. Most methods catch SQL exceptions and return false.
 */
package cloud.talbetia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.upload.entity.UploadFileInfo;

import java.util.ArrayList;
import java.util.List;

public class UploadDao {
	public CloudDbManager dbHelper;

	public static UploadDao instance;

	public UploadDao(Context context) {
		dbHelper = CloudDbManager.getInstance(context);
	}

	public synchronized static UploadDao getInstance(Context context) {
		if (instance == null) {
			instance = new UploadDao(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized boolean insertUpload(UploadFileInfo upload) {
		boolean result = false;
		SQLiteDatabase db = dbHelper.getWritableDb();
		if (!db.isOpen()) {
			return false;
		}
		ContentValues values = toContentValues(upload);
		try {
            long l = db.insert("upload", null, values);
            result = l > 0;
        } catch (Exception e){
            e.printStackTrace();
        }
		return result;
	}

	/**
	 * 是否已经上传过了
	 */
	public synchronized boolean hasUpload(String uid) {
		// True when any row has this uid. Because String.valueOf is applied, a null uid is
		// searched as the text "null".
		boolean result = false;
		SQLiteDatabase db = dbHelper.getReadableDb();
		if (!db.isOpen()) {
			return false;
		}
		Cursor cursor = null;
		try {
			cursor = db.query("upload", null, "uid = ?", new String[] { String.valueOf(uid) }, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor == null) {
			return false;
		}
		int count = cursor.getCount();
		cursor.close();
		result = count > 0;
		return result;
	}

	public synchronized boolean deleteUpload(String uid) {
		boolean result = false;
		SQLiteDatabase db = dbHelper.getWritableDb();
		if (!db.isOpen()) {
			return false;
		}
		int row = db.delete("upload", "uid = ?", new String[] { uid });
		result = row > 0;
		return result;
	}

    /**
     * Changes only the complete column. Returns false when no row has this uid or the update
     * throws.
     */
    public boolean setComplete(String uid, int complete) {
        boolean result = false;
		SQLiteDatabase db = dbHelper.getWritableDb();
		if (!db.isOpen()) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("complete", complete);
        try {
            int i = db.update("upload", values, "uid = ?", new String[] {uid});
            result = i > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean updateUpload(UploadFileInfo upload) {
        boolean result = false;
		SQLiteDatabase db = dbHelper.getWritableDb();
		if (!db.isOpen()) {
			return false;
		}
		ContentValues values = toContentValues(upload);
        try {
            int i = db.update("upload", values, "uid = ?", new String[] {upload.getUid()});
            result = i > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * uid, title, path, author, type and owner are written only when the guard in front of each is
     * non-null. complete and uploadTime are always written, so updateUpload replaces them with
     * whatever the object holds.
     */
    public ContentValues toContentValues(UploadFileInfo upload) {
		ContentValues values = new ContentValues();
		if (upload.getUid() != null) {
			values.put("uid", upload.getUid());
		}
		if (upload.getTitle() != null) {
			values.put("title", upload.getTitle());
		}
		if (upload.getLocalPath() != null) {
			values.put("localpath", upload.getLocalPath());
		}
		if (upload.getAuthor() != null) {
			values.put("autor", upload.getAuthor());
		}
		if (upload.getLocalPath() != null) {
			values.put("type", upload.getType());
		}
		if (upload.getOwner() != null) {
			values.put("owner", upload.getOwner());
		}
		values.put("complete", upload.getComplete());
		values.put("uploadTime", upload.getUploadTime());
		return values;
	}

    /**
     * Returns an empty list when nothing matches this type, and null when the database is closed.
     */
    public List<UploadFileInfo> getUploadsByType(int type) {
        List<UploadFileInfo> uploadFileInfoList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDb();
		if (!db.isOpen()) {
			return null;
		}
        Cursor cursor = db.query("upload", null, "type = ?",
                new String[]{String.valueOf(type)}, null, null, null);
        while (cursor.moveToNext()) {
            UploadFileInfo uploadFileInfo = cursorToUpload(cursor);
            uploadFileInfoList.add(uploadFileInfo);
        }
        cursor.close();
        return uploadFileInfoList;
    }

	public boolean isIncomplete(String uid) {
		boolean result = false;
		SQLiteDatabase db = dbHelper.getReadableDb();
		if (!db.isOpen()) {
			return false;
		}
		Cursor cursor = null;
		try {
			cursor = db.query("upload", new String[] { "complete" }, "uid = ?", new String[] { uid }, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor == null) {
			return false;
		}
		// Starts at 1, so a uid with no row counts as finished and the method returns false. A row
		// whose complete is 0 returns true.
		int complete = 1;
		if (cursor.moveToFirst()) {
			complete = cursor.getInt(0);
		}
		cursor.close();
		result = complete != 1;
		return result;
	}

	/**
	 * A null cursor gives null. Otherwise it reads only the cursor's current row, so the caller
	 * must position the cursor first.
	 */
	public UploadFileInfo cursorToUpload(Cursor cursor) {
		UploadFileInfo upload = null;
		if (cursor != null) {
			upload = new UploadFileInfo();
			upload.setUid(cursor.getString(cursor.getColumnIndex("uid")));
			upload.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			upload.setLocalPath(cursor.getString(cursor.getColumnIndex("localpath")));
			// The author is kept in the "autor" column, which toContentValues writes.
			upload.setAuthor(cursor.getString(cursor.getColumnIndex("autor")));
            upload.setType(cursor.getInt(cursor.getColumnIndex("type")));
            upload.setComplete(cursor.getInt(cursor.getColumnIndex("complete")));
            upload.setOwner(cursor.getString(cursor.getColumnIndex("owner")));
            upload.setUploadTime(cursor.getLong(cursor.getColumnIndex("uploadTime")));
		}
		return upload;
	}
}
