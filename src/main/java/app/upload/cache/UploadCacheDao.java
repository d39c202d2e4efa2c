/*
 * Reads and writes rows of the "upload" table through the shared UploadCacheHelper, with one DAO
 * per process from getInstance. Each operation opens the database from the helper and returns
 * false or null when it is not open. isUploaded, save and removeByUid are synchronized on the DAO,
 * while loadByType and readRecord are not. readRecord maps one cursor row to an UploadFileInfo and
 * is what loadByType uses to build its list.
 */
package app.upload.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.upload.entity.UploadFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传文件信息
 *
 */
public class UploadCacheDao {
	public static UploadCacheDao instance = null;
	public UploadCacheHelper helper = null;

	/**
	 * 构造函数
	 * @param context
	 */
	public UploadCacheDao(Context context){
		helper = UploadCacheHelper.getInstance(context);
	}

	/**
	 * 获取实例
	 * @param context
	 * @return
	 */
	public static synchronized UploadCacheDao getInstance(Context context){
		// Wraps the application context so the singleton does not hold on to a short-lived caller
		// context.
		if(instance == null)
			instance = new UploadCacheDao(context.getApplicationContext());

		return instance;
	}

	/**
	 * 检查文件是否已经上传
	 * @param uid
	 * @return
	 */
	public synchronized boolean isUploaded(String uid){
		boolean result = false;
		SQLiteDatabase db = helper.openReadable();
		if(!db.isOpen())
			return result;

		Cursor cursor = null;
		try{
			//search
			cursor = db.query("upload",
					null,
					"uid = ?",
					new String[]{String.valueOf(uid)},
					null, null, null);

		}catch(Exception e){
			e.printStackTrace();
		}

		//close cursor
		if(cursor == null)
			return result;

		// The schema puts no unique constraint on uid, so repeated saves can add several rows; any
		// count above zero still means uploaded.
		int count = cursor.getCount();
		cursor.close();

		if(count > 0)
			result = true;

		return result;
	}

	
	public List<UploadFileInfo> loadByType(int type){
		List<UploadFileInfo> uploadList = new ArrayList<UploadFileInfo>();
		SQLiteDatabase db = helper.openReadable();
		// Returns null only when the database is not open; no matching rows give an empty list.
		if(!db.isOpen())
			return null;
		
		Cursor cursor = null;
		cursor = db.query("upload",
				null,
				"type = ?",
				new String[]{String.valueOf(type)},
				null, null, null);
		
		UploadFileInfo info = null;
		while(cursor.moveToNext()){
			info = readRecord(cursor);
			//add info to list
			uploadList.add(info);	
		}
		cursor.close();
		return uploadList;
		
	}
	public UploadFileInfo readRecord(Cursor cursor){
		UploadFileInfo result = null;
		if(cursor != null){
			result = new UploadFileInfo();
			result.setUid(cursor.getString(cursor
					.getColumnIndex("uid")));
			result.setTitle(cursor.getString(cursor
					.getColumnIndex("title")));
			result.setLocalPath(cursor.getString(cursor
					.getColumnIndex("localpath")));
			// The column is read under the name "autor", the same spelling that UploadTableSchema
			// creates and save writes.
			result.setAuthor(cursor.getString(cursor
					.getColumnIndex("autor")));
			result.setType(cursor.getInt(cursor
					.getColumnIndex("type")));
		}
		return result;
	}
	
	/**
	 * 保存已上传文件信息
	 * @param fileInfo
	 * @return
	 */
	public synchronized boolean save(UploadFileInfo fileInfo){
		boolean result = false;
		SQLiteDatabase db = helper.openWritable();
		if(!db.isOpen())
			return result;

		ContentValues values = new ContentValues();
		if(fileInfo.getUid() != null)
			values.put("uid", fileInfo.getUid());
		if(fileInfo.getTitle() != null)
			values.put("title", fileInfo.getTitle());
		if(fileInfo.getLocalPath() != null)
			values.put("localpath", fileInfo.getLocalPath());
		if(fileInfo.getAuthor() != null)
			values.put("autor", fileInfo.getAuthor());
		if(fileInfo.getLocalPath() != null)
			values.put("type", fileInfo.getType());

		try{
			long ret = db.insert("upload", null, values);
			// insert returns the new row id or -1 on failure, so only a positive id counts as
			// saved.
			result = ret > 0;
		}catch(Exception e){
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 删除已上传文件信息
	 * @param uid
	 * @return
	 */
	public synchronized boolean removeByUid(String uid){
		boolean result = false;
		SQLiteDatabase db = helper.openWritable();
		if(!db.isOpen())
			return result;

		// Deletes every row with this uid, so duplicates from repeated saves are all removed.
		int rows = db.delete("upload", "uid = ?", new String[]{uid});
		result = rows > 0;
		return result;
	}
}
