package app.collections.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.gartetor.document.RssCollectionsInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Data access for the collections table. Each method fetches the database from dbHelper and bails
 * out with null, false or a sentinel when it is not open. Site ID and school ID are bound as
 * arguments, while a non-null owner is escaped with sqlEscapeString and written into the SQL text.
 * Most reads accept either the given owner's rows or shared rows whose owner is null.
 */
public class CollectionsDao {

	/**
	 * Created lazily by getInstance. It is public and not final, so anything in the package can
	 * read or replace it.
	 */
	public static CollectionsDao instance;
	public RssDatabaseManager dbHelper;

	/**
	 * The helper comes from RssDatabaseManager's own getInstance, so every DAO built from the same
	 * context shares one helper.
	 */
	public CollectionsDao(Context context) {
		dbHelper = RssDatabaseManager.getInstance(context);
	}

	/**
	 * Synchronized so two threads cannot both see null and build two instances. The application
	 * context is passed so the singleton does not hold on to an activity.
	 */
	public static synchronized CollectionsDao getInstance(Context context) {
		if (instance == null) {
			instance = new CollectionsDao(context.getApplicationContext());
		}
		return instance;
	}
	
	//查询所有
	public List<RssCollectionsInfo> getAllCollections() {
		// A closed database yields null, but a failed query yields an empty list, so callers must
		// handle both.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (!db.isOpen()) {
			return null;
		}
		List<RssCollectionsInfo> collections = new ArrayList<RssCollectionsInfo>();
		Cursor cursor = null;
		try {
			// All columns are selected with no ORDER BY, so the row order is whatever SQLite
			// returns.
			cursor = db.query("collections", null, null, null, null, null, null);
		} catch (Exception e) {
			// The exception is swallowed and cursor stays null, which the next check turns into an
			// empty list.
			e.printStackTrace();
		}
		// 	判空
		if (cursor == null) {
			return collections;
		} else if (cursor.getCount() == 0) {
			cursor.close();
			return collections;
		}
		while (cursor.moveToNext()) {
			collections.add(fromCursor(cursor));
		}
		cursor.close();		
		return collections;
	}

	/*
	 * 根据siteID和学校获取
	 */
	public RssCollectionsInfo getCollection(String siteID, int schoolid, String owner) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (!db.isOpen()) {
			return null;
		}
		
		Cursor cursor = null;
		// For owner "bob" this produces: siteID = ? and schoolID = ? and (owner = 'bob' or owner
		// is null). The parentheses keep the OR from escaping the AND chain.
		String selection = "siteID = ?"
				+ " and schoolID = ?"
				+ " and (" + (owner == null ? "owner is null" : 
					"owner = " + DatabaseUtils.sqlEscapeString(owner) + " or owner is null") + ")";

		try {
			cursor = db.query("collections", null, selection, new String[] { siteID, String.valueOf(schoolid) }, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		RssCollectionsInfo collection = null;
		if (cursor == null) {
			return collection;
		} else if (cursor.getCount() == 0) {
			cursor.close();
			return collection;
		}
		// Only the first row is used. When both the owner's row and a shared null-owner row match,
		// which one comes back depends on table order, since there is no ORDER BY.
		if (cursor.moveToFirst()) {
			collection = fromCursor(cursor);
		}
		cursor.close();
		return collection;
	}
	
	/*
	 * 更新audioEpisode,传入集数，网站站点id
	 */
	public synchronized boolean updateAudioEpisode(int audioEpisode, String siteID) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (!db.isOpen()){
			return false;
		}
		
		// The episode number is concatenated as an int and only siteID is bound. Every row with
		// that siteID is updated, across all schools and owners.
		String updateSql = "update collections" + 
			" set audioepisode=" + audioEpisode +
			" where siteID=?";
		try {
			db.execSQL(updateSql, new Object[] { siteID });
			return true;
		} catch (SQLException e) {
			return false;
		}	
	}
	/*
	 * 获取指定学校的所有网站
	 */
	public List<RssCollectionsInfo> getCollectionsBySchool(int schoolid, String owner) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (!db.isOpen()) {
			return null;
		}
		
		List<RssCollectionsInfo> cataloges = new ArrayList<RssCollectionsInfo>();
		Cursor cursor = null;
		String selection = 
				"schoolID = ?"
				+ " and (" + (owner == null ? "owner is null" : 
					"owner = " + DatabaseUtils.sqlEscapeString(owner) + " or owner is null") + ")";
		try {
			// Rows are sorted by siteOrder ascending, the same order that insert and reorder
			// assign.
			cursor = db.query("collections", null, selection, new String[] { String.valueOf(schoolid) }, null, null, "siteOrder");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 	判空
		if (cursor == null) {
			return cataloges;
		} else if (cursor.getCount() == 0) {
			cursor.close();
			return cataloges;
		}

		while (cursor.moveToNext()) {
			cataloges.add(fromCursor(cursor));
		}
		cursor.close();
		return cataloges;
	}

	/*
	 * 根据siteID和学校判断是否已收藏
	 */
	public synchronized boolean hasCollection(String siteID, int schoolid, String owner) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (!db.isOpen()) {
			return false;
		}
		
		Cursor cursor = null;
		String selection = "siteID = ?"
				+ " and schoolID = ?"
				+ " and (" + (owner == null ? "owner is null" : 
					"owner = " + DatabaseUtils.sqlEscapeString(owner) + " or owner is null") + ")";

		try {
			cursor = db.query("collections", null, selection, new String[] { siteID, String.valueOf(schoolid) }, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cursor == null) {
			return false;
		}
		// Any match counts, including a shared null-owner row when an owner is given.
		int count = cursor.getCount();
		cursor.close();

		return count > 0;
	}

	/*
	 * 当前最大排序号
	 */
	public int getMaxSiteOrder(int schoolid, String owner) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (!db.isOpen()) {
			// Integer.MAX_VALUE - 1 is returned as a sentinel. In insert it becomes max(MAX_VALUE
			// - 1, 0) + 1 = MAX_VALUE, placing the site last.
			return Integer.MAX_VALUE - 1;
		}

		Cursor cursor = null;
		String sql = "select max(siteOrder)"
				+ " from collections where "
				+ "schoolID = " + schoolid
				+ " and (" + (owner == null ? "owner is null" : 
					"owner = " + DatabaseUtils.sqlEscapeString(owner) + " or owner is null") + ")";
		try {
			cursor = db.rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With no matching rows, max() still yields one row holding NULL, which the cursor reads
		// as 0. insert then computes 0 + 1 = 1 for the first site.
		int maxOrder = Integer.MAX_VALUE - 1;
		if (cursor != null && cursor.moveToFirst()) {
			maxOrder = cursor.getInt(0);
			cursor.close();
		}
		return maxOrder;
	}

	/*
	 * 获取指定学校指定类型的网站
	 */
	public List<RssCollectionsInfo> getCollectionsByResourceTypes(int[] resourceTypes, int schoolid, String owner) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (!db.isOpen()) {
			return null;
		}

		List<RssCollectionsInfo> cataloges = new ArrayList<RssCollectionsInfo>();
		Cursor cursor = null;
		String ownerSelection = owner == null ? "owner is null" 
				: "owner = " + DatabaseUtils.sqlEscapeString(owner) + " or owner is null";
		String typeSelection = "resourceType = ? ";
		// One placeholder per type, ORed together. For example, {1, 3} gives "resourceType = ? or
		// resourceType = ? ". The first placeholder is always present, so the clause expects at
		// least one type.
		for(int i = 1; i < resourceTypes.length; i++){
			typeSelection += "or resourceType = ? ";
		}
		String selection = "(" + typeSelection + ") and " 
				+ "schoolID = ?"
				+ " and (" + ownerSelection + ")";
		// Arguments follow placeholder order: types first, school ID last. For example, types {1,
		// 3} with school 7 give ["1", "3", "7"].
		String[] resourceTypesStr = new String[resourceTypes.length + 1];
		for(int i = 0; i < resourceTypes.length; i++){
			resourceTypesStr[i] = String.valueOf(resourceTypes[i]);
		}
		resourceTypesStr[resourceTypesStr.length - 1] = String.valueOf(schoolid);
		try {
			cursor = db.query("collections", null, selection, resourceTypesStr, null, null, "siteOrder");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 判空
		if (cursor == null) {
			return cataloges;
		} else if (cursor.getCount() == 0) {
			cursor.close();
			return cataloges;
		}

		while (cursor.moveToNext()) {
			cataloges.add(fromCursor(cursor));
		}
		cursor.close();
		return cataloges;
	}

	// 已存在则更新，否则插入
	public boolean save(RssCollectionsInfo collection) {
		// The author field holds the site ID key, so a collection without it cannot be looked up
		// or matched.
		if (collection == null || collection.getAuthor() == null) {
			return false;
		}

		// Author, level and source map to siteID, schoolID and owner, the same mapping fromCursor
		// uses.
		RssCollectionsInfo oldCollection = getCollection(collection.getAuthor(), collection.getLevel(), collection.getSource());
		// An owner-specific save also matches a row whose owner is null, but update() then filters
		// on the new owner only, so that shared row is not changed and update() returns false;
		// the collection is then inserted as the owner's own row.
		if (hasCollection(collection.getAuthor(), collection.getLevel(), collection.getSource())
				&& update(oldCollection, collection)) {
			return true;
		} else {
			return insert(collection);
		}
	}
	
	/**
	 * 获取离线网站列表  学校需要限制
	 */
	public List<RssCollectionsInfo> getOfflineCollections(int schoolId, String owner){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if(!db.isOpen()) 
			return null;
		
		// Owner is bound exactly here, with no null-owner fallback, and only rows flagged
		// readOffline = 1 are returned, oldest lastUpdate first.
		String selection = "schoolID = ? and owner=?"
				+" and readOffline= 1";
		Cursor c = db.query("collections", new String[]{
				"siteID",
				"siteName",
				"resourceType",
				"lastUpdate"
		}, selection, new String[]{String.valueOf(schoolId),owner}, null, null, "lastUpdate");
		// Unlike the other list queries, an empty result returns null rather than an empty list.
		if(c.getCount()==0){
			c.close();
			return null;
		}
		
		List<RssCollectionsInfo> list = new ArrayList<RssCollectionsInfo>();
		while(c.moveToNext()){
			// Only ID, name and type are copied. lastUpdate is selected only to sort on and is not
			// read back.
			RssCollectionsInfo collection = new RssCollectionsInfo();
			collection.setAuthor(c.getString(0));
			collection.setTitle(c.getString(1));
			collection.setType(c.getInt(2));
			list.add(collection);
		}
		c.close();
		return list;
	}

	/**
	 * 获取游客网站
	 */
	public List<RssCollectionsInfo> getGuestCollections(int schoolId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (!db.isOpen()) {
			return null;
		}

		List<RssCollectionsInfo> list = new ArrayList<RssCollectionsInfo>();
		Cursor c = null;
		// Guest rows are matched for the given school, or for rows with schoolID <= 0, which are
		// those not yet assigned a school (see assignSchool).
		String selection = "(schoolID = ? or schoolID<=0)"
					+" and owner = 'guest'";
		try {
			c = db.query("collections", null, selection, new String[] { String.valueOf(schoolId) }, null, null, "siteOrder");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (c == null) {
			return list;
		} else if (c.getCount() == 0) {
			c.close();
			return list;
		}

		while (c.moveToNext()) {
			list.add(fromCursor(c));
		}
		c.close();
		return list;
	}
	
	/**
	 * 设置离线标记
	 */
	public synchronized boolean setReadOffline(int schoolId, String userID, String siteID){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(!db.isOpen()) 
			return false;
		
		// The timestamp and school ID are concatenated into the SQL, while owner and siteID are
		// bound.
		String sql = "update collections"
				+" set readOffline=1,"
					+"lastUpdate="+System.currentTimeMillis()
				+" where schoolID="+schoolId
				+" and owner=?"
				+" and siteID=?";
		// execSQL reports no row count, so true is returned even when no row matched. Exceptions
		// here are not caught.
		db.execSQL(sql, new Object[] { userID, siteID });
		return true;
	}
	
	/**
	 * 获取指定类型网站
	 */
	public List<RssCollectionsInfo> getGuestCollectionsByResourceTypes(int[] resourceTypes, int schoolid) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (!db.isOpen()) {
			return null;
		}

		List<RssCollectionsInfo> cataloges = new ArrayList<RssCollectionsInfo>();
		Cursor cursor = null;
		String typeSelection = "resourceType = ? ";
		for(int i = 1; i < resourceTypes.length; i++){
			typeSelection += "or resourceType = ? ";
		}
		// Same type clause and argument layout as getCollectionsByResourceTypes, but with the
		// guest owner and the unassigned-school rule instead of an owner parameter.
		String selection = "(" + typeSelection + ") and " 
				+ "(schoolID = ? or schoolID<=0)"
				+" and owner = 'guest'";
		String[] resourceTypesStr = new String[resourceTypes.length + 1];
		for(int i = 0; i < resourceTypes.length; i++){
			resourceTypesStr[i] = String.valueOf(resourceTypes[i]);
		}
		resourceTypesStr[resourceTypesStr.length - 1] = String.valueOf(schoolid);
		try {
			cursor = db.query("collections", null, selection, resourceTypesStr, null, null, "siteOrder");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 判空
		if (cursor == null) {
			return cataloges;
		} else if (cursor.getCount() == 0) {
			cursor.close();
			return cataloges;
		}

		while (cursor.moveToNext()) {
			cataloges.add(fromCursor(cursor));
		}
		cursor.close();
		return cataloges;
	}

	/**
	 * Columns are looked up by name, so the cursor must contain every column read here. This holds
	 * for the full-row queries, but not for getOfflineCollections' projection, which builds its
	 * objects by hand. insert and update write the same field-to-column mapping in reverse.
	 */
	public RssCollectionsInfo fromCursor(Cursor c) {
		if (c == null)
			return null;

		RssCollectionsInfo collection = new RssCollectionsInfo();
		collection.setNote(c.getString(c.getColumnIndex("cataID")));
		collection.setAuthor(c.getString(c.getColumnIndex("siteID")));
		collection.setTitle(c.getString(c.getColumnIndex("siteName")));
		collection.setCover(c.getString(c.getColumnIndex("cover")));
		collection.setPubDate(c.getString(c.getColumnIndex("data")));
		collection.setDate(c.getLong(c.getColumnIndex("lastUpdate")));
		collection.setDescription(c.getString(c.getColumnIndex("abstract")));
		collection.setState(c.getInt(c.getColumnIndex("readOffline")));
		collection.setSource(c.getString(c.getColumnIndex("owner")));
		collection.setOrder(c.getInt(c.getColumnIndex("siteOrder")));
		collection.setType(c.getInt(c.getColumnIndex("resourceType")));
		collection.setPages(c.getInt(c.getColumnIndex("available")));
		collection.setImageUrl(c.getString(c.getColumnIndex("url")));
		collection.setLevel(c.getInt(c.getColumnIndex("schoolID")));
		collection.setCount(c.getInt(c.getColumnIndex("needLogin")));
		collection.setIndex(c.getInt(c.getColumnIndex("needRegist")));
		collection.setRank(c.getInt(c.getColumnIndex("accountID")));
		collection.setReadCount(c.getInt(c.getColumnIndex("canDelete")));
		collection.setVersion(c.getInt(c.getColumnIndex("useClientTool")));
		collection.setRevision(c.getInt(c.getColumnIndex("audioepisode")));
		collection.setUrl(c.getString(c.getColumnIndex("msg")));
		collection.setLink(c.getString(c.getColumnIndex("describe")));
		
		return collection;
	}

	public synchronized boolean insert(RssCollectionsInfo collection) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (!db.isOpen()) {
			return false;
		}

		ContentValues cv = new ContentValues();
		// Null string fields are left out so the column keeps its default. Numeric fields are
		// always written.
		if (collection.getNote() != null)
			cv.put("cataID", collection.getNote());
		if (collection.getAuthor() != null)
			cv.put("siteID", collection.getAuthor());
		if (collection.getTitle() != null)
			cv.put("siteName", collection.getTitle());
		if (collection.getCover() != null)
			cv.put("cover", collection.getCover());
		if (collection.getPubDate() != null)
			cv.put("data", collection.getPubDate());
		cv.put("lastUpdate", collection.getDate());
		if (collection.getDescription() != null)
			cv.put("abstract", collection.getDescription());
		cv.put("readOffline", collection.getState());
		// This value is replaced by the second put of siteOrder below, because ContentValues keeps
		// the last value per key.
		cv.put("siteOrder", collection.getOrder());
		cv.put("resourceType", collection.getType());
		cv.put("available", collection.getPages());
		cv.put("url", collection.getImageUrl());
		cv.put("schoolID", collection.getLevel());
		cv.put("needLogin", collection.getCount());
		cv.put("needRegist", collection.getIndex());
		cv.put("accountID", collection.getRank());
		cv.put("canDelete", collection.getReadCount());
		cv.put("useClientTool", collection.getVersion());
		cv.put("audioepisode", collection.getRevision());
		cv.put("msg", collection.getUrl());
		cv.put("describe", collection.getLink());
		if (collection.getSource() != null)
			cv.put("owner", collection.getSource());
		
		// 设置排序号
		int siteOrder = collection.getOrder();
		// Zero means no order was set, so the site goes after the current maximum. For example, an
		// existing max of 4 gives 5, and no rows gives 0 + 1 = 1. Math.max keeps a negative stored
		// maximum from producing an order below 1.
		if (siteOrder == 0) {
			siteOrder = getMaxSiteOrder(collection.getLevel(), collection.getSource());
			siteOrder = Math.max(siteOrder, 0);
			siteOrder += 1;
		}
		cv.put("siteOrder", siteOrder);
		
		boolean flag = false;
		try {
			// SQLiteDatabase.insert returns the new row ID, or -1 on failure, so a positive value
			// means success.
			flag = db.insert("collections", null, cv) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/*
	 * 重新排序
	 */
	public synchronized boolean reorder(List<String> ids, int schoolid, String owner){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (!db.isOpen()) {
			return false;
		}
		// Reordering requires a non-empty owner. A null or empty owner, or a null list, returns
		// false before any transaction starts.
		if(ids == null || owner == null || owner.equals("")){
			return false;
		}

		// The transaction makes all order changes commit together or not at all.
		db.beginTransaction();
		boolean flag = false;
		try {
			int count = 0;
			Iterator<String> iter = ids.iterator();
			while (iter.hasNext()) {
				String siteID = iter.next();
				if (siteID == null)
					continue;

				// getCollection may return a shared null-owner row. update then filters on that
				// row's own null owner, so the shared row itself gets renumbered.
				RssCollectionsInfo collection = getCollection(siteID, schoolid, owner);
				if (collection == null)
					continue;
				
				// Orders run 1, 2, 3 in list order, skipping null or unknown IDs. For example, [a,
				// null, b] gives a = 1 and b = 2.
				collection.setOrder(++count);
				flag = update(collection, collection);
				// The first failed update stops the loop and leaves flag false. The transaction is
				// then not marked successful, and endTransaction rolls back every earlier change.
				if (!flag)
					break;
			}

			// An empty list, or one whose IDs are all unknown, leaves flag false, so nothing is
			// committed and false is returned.
			if (flag)
				db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		
		return flag;
	}

	public synchronized boolean update(RssCollectionsInfo oldCollection, RssCollectionsInfo newCollection) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (!db.isOpen()) {
			return false;
		}

		ContentValues cv = new ContentValues();
		if (newCollection.getNote() != null)
			cv.put("cataID", newCollection.getNote());
		if (newCollection.getAuthor() != null)
			cv.put("siteID", newCollection.getAuthor());
		if (newCollection.getTitle() != null)
			cv.put("siteName", newCollection.getTitle());
		if (newCollection.getCover() != null)
			cv.put("cover", newCollection.getCover());
		if (newCollection.getPubDate() != null)
			cv.put("data", newCollection.getPubDate());
		cv.put("lastUpdate", newCollection.getDate());
		if (newCollection.getDescription() != null)
			cv.put("abstract", newCollection.getDescription());
		cv.put("readOffline", newCollection.getState());
		cv.put("siteOrder", newCollection.getOrder());
		cv.put("resourceType", newCollection.getType());
		cv.put("available", newCollection.getPages());
		cv.put("url", newCollection.getImageUrl());
		cv.put("schoolID", newCollection.getLevel());
		cv.put("needLogin", newCollection.getCount());
		cv.put("needRegist", newCollection.getIndex());
		cv.put("accountID", newCollection.getRank());
		cv.put("canDelete", newCollection.getReadCount());
		cv.put("useClientTool", newCollection.getVersion());
		cv.put("audioepisode", newCollection.getRevision());
		cv.put("msg", newCollection.getUrl());
		cv.put("describe", newCollection.getLink());
		if (newCollection.getSource() != null)
			cv.put("owner", newCollection.getSource());
		
		// The row is located by the old site ID and school ID but by the new owner. Since siteID
		// and schoolID are overwritten too, an update can move a row to another site or school
		// key.
		String updateUserID = newCollection.getSource();
		String whereClause = "siteID=? and schoolID=? and "+
				(updateUserID == null ? "owner is null" : "owner = " + DatabaseUtils.sqlEscapeString(updateUserID) + " ");
		boolean flag = false;
		try {
			// db.update returns the number of rows changed, so zero matches yields false.
			flag = db.update("collections", cv, whereClause, new String[] { oldCollection.getAuthor(), String.valueOf(oldCollection.getLevel()) }) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	public synchronized boolean delete(String siteID, int schoolid, String owner) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (!db.isOpen()) {
			return false;
		}

		// Owner is matched exactly here, with no null fallback, so deleting with an owner leaves
		// shared null-owner rows in place.
		String whereClause = "siteID = ?" + " and "
				+ "schoolID = ?" + " and " + (owner == null ? "owner is null" : "owner = " + DatabaseUtils.sqlEscapeString(owner) + " ");

		boolean flag = false;
		try {
			flag = db.delete("collections", whereClause, new String[] { siteID, String.valueOf(schoolid) }) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}
	
	/**
	 * 取消离线标识 //学校需要限制
	 */
	public synchronized boolean clearReadOffline(int schoolId, String owner, String siteId){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(!db.isOpen())
			return false;
		
		// Only the flag is reset, and lastUpdate is left unchanged. As with setReadOffline, true
		// is returned whether or not a row matched.
		String sql = "update collections"
				+" set readOffline=0"
				+" where schoolID="+schoolId
				+" and owner=?"
				+" and siteID=?";
		db.execSQL(sql, new Object[] { owner, siteId });
		return true;
	}

	/**
	 * 将该用户未设置学校的收藏分配到指定学校
	 */
	public synchronized boolean assignSchool(String userID, int schoolid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (!db.isOpen()) {
			return false;
		}

		// Every row of this user with schoolID <= 0 is moved to the given school and gets a fresh
		// lastUpdate timestamp.
		String sql = "update collections set schoolID=" + schoolid + ", lastUpdate=" + System.currentTimeMillis() + " where owner=?"
				+ " and schoolID<=0";
		try {
			db.execSQL(sql, new Object[] { userID });
			return true;
		} catch (SQLException e) {
			return false;

		}
	}
	
	/**
	 * 删除固定网站
	 */
	public synchronized boolean deleteFixedSites() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (!db.isOpen()) {
			return false;
		}

		// This is a LIKE prefix match. Under LIKE, each underscore in the pattern matches any
		// single character, and ASCII letters match regardless of case.
		String whereClause = "siteID like 'fixed_site_id%'";
		// Returns false when no row was deleted. Exceptions from delete are not caught here.
		boolean flag = db.delete("collections", whereClause, null) > 0;
		return flag;
	}
}
