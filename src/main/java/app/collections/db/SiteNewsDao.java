/*
 * Stores news records for one RSS site in a table of its own, named "site" plus the site id in
 * double quotes, which the constructor creates through the shared RssDatabaseManager. getInstance
 * caches one DAO per site id, so each site's table setup runs once while its entry stays in the
 * map. save checks exists with the record's getSiteId value and then calls update or insert. That
 * value is stored in the newsID column, and queryById, exists, update and updateReadUsers all
 * match on it. The query and write methods fetch the database on each call and fall back to 0,
 * false, null or an empty list when it is not open or a call throws.
 */
package app.collections.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartetor.document.RssSiteInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiteNewsDao {
	/**
	 * Created lazily by getInstance and keyed by site id; this class never removes entries, so a
	 * site's DAO stays cached once built.
	 */
	public static Map<String, SiteNewsDao> instanceMap = null;
	public RssDatabaseManager dbHelper = null;
	/**
	 * Forms the table name: site id 42 gives the quoted name "site42", which every query and write
	 * here targets.
	 */
	public String siteId;
	
	/**
	 * Opens the writable database and creates the site table, so building a DAO touches disk;
	 * getInstance keeps this to once per site id.
	 */
	public SiteNewsDao(Context context, String siteId) {
		dbHelper = RssDatabaseManager.getInstance(context);
		this.siteId = siteId;
		
		SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
		
		// 创建该站点的数据表
		dbHelper.createSiteTable(sqlDb, siteId);
	}
	
	/**
	 * @param context
	 * @param siteId 站点id
	 * @return 该站点的Dao实例
	 */
	public synchronized static SiteNewsDao getInstance(
			Context context, String siteId) {
		// Runs under the class lock, so two callers asking for the same site id at the same time
		// share one instance.
		if (instanceMap == null) {
			instanceMap = new HashMap<String, SiteNewsDao>();
		}
		
		SiteNewsDao instance = instanceMap.get(siteId);
		if (instance == null) {
			// The cached DAO keeps the application context rather than the caller's.
			instance = new SiteNewsDao(
					context.getApplicationContext(), siteId);
			instanceMap.put(siteId, instance);
		}
		
		return instance;
	}
	
	/**
	 * 获取table中的记录总数
	 * @return 记录总数
	 */
	public int count() {
		// Returns 0 for an empty table and also when the database is closed or the query fails, so
		// callers cannot tell these cases apart.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (!db.isOpen()) {
			return 0;
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("select count(*) from \"");
		sb.append("site").append(siteId).append("\"");
		
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sb.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		} // end try... catch.
		if (cursor == null) {
			return 0;
		} // end if
		
		int count = 0;
		// count(*) yields a single row whose first column holds the total.
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();

		return count;
	} // end count()
	
	public boolean save(RssSiteInfo rssSiteInfo) {
		boolean blRet = false;

		// A null record, or one whose getSiteId is null, returns false without touching the
		// database.
		if (rssSiteInfo != null) {
			if (rssSiteInfo.getSiteId() == null) {
				blRet = false;
			} else {
				// The same getSiteId value is the newsID key for both this check and the write
				// that follows.
				boolean blExists = exists(rssSiteInfo.getSiteId());
				if (blExists) {
					blRet = update(rssSiteInfo);
				} else {
					blRet = insert(rssSiteInfo);
				}
			}
		} // end if

		return blRet;
	} // end save()

	public synchronized boolean update(RssSiteInfo rssSiteInfo) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (!db.isOpen()) {
			return false;
		} // end if

		// Writes eleven columns and leaves out resourceType, alreadyreadedusers and reversion, so
		// their stored values survive an update; insert writes all fourteen through
		// toContentValues.
		ContentValues values = new ContentValues();
		values.put("newsID", rssSiteInfo.getSiteId());
		values.put("title", rssSiteInfo.getTitle());
		values.put("cover", rssSiteInfo.getCover());
		values.put("pubData", rssSiteInfo.getPubDate());
		values.put("article", rssSiteInfo.getArticle());
		values.put("articleLink", rssSiteInfo.getArticleLink());
		values.put("abstract", rssSiteInfo.getAbstracts());
		values.put("insertTime", rssSiteInfo.getInsertTime());
		values.put("source", rssSiteInfo.getSource());
		values.put("sourceUrl", rssSiteInfo.getSourceUrl());
		values.put("version", rssSiteInfo.getVersion());
		
		boolean blRet = false;
		try {
			StringBuilder sbTableName = new StringBuilder();
			sbTableName.append("\"").append("site").append(siteId).append("\"");
			String strNewsId = rssSiteInfo.getSiteId();
			int rowCount = db.update(sbTableName.toString(), values,
					"newsID = ?",
					new String[] { strNewsId });
			// True only when a row with this newsID existed; a missing record gives false and is
			// not inserted here.
			if (rowCount > 0) {
				blRet = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return blRet;
	} // end update()


	public List<RssSiteInfo> queryPage(int page, int pageSize) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// A closed database gives null, while an empty or failed query below gives an empty list,
		// so callers must handle both.
		if (!db.isOpen()) {
			return null;
		}

		List<RssSiteInfo> list = new ArrayList<RssSiteInfo>();
		
		// page is zero-based: page 2 with pageSize 20 gives limit 20 offset 40, which returns rows
		// 41 to 60 of the sorted order.
		StringBuilder sbLimitOffset = new StringBuilder();
		sbLimitOffset.append(" ");
		sbLimitOffset.append("limit");
		sbLimitOffset.append(" ");
		sbLimitOffset.append(pageSize);
		sbLimitOffset.append(" ");
		sbLimitOffset.append("offset");
		sbLimitOffset.append(" ");
		sbLimitOffset.append(page * pageSize);

		StringBuilder sbSql = new StringBuilder();
		sbSql.append("select * from \"");
		sbSql.append("site").append(siteId).append("\"");
		sbSql.append(" ");  
		// 如果'pubData'一样的话，它们再按照rowid排列
		sbSql.append("order by");
		sbSql.append(" ");  
		sbSql.append("pubData desc, rowid");
		sbSql.append(sbLimitOffset.toString());

		String sql = sbSql.toString();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		} // end try... catch.
		if (cursor == null) {
			return list;
		} // end if
		if (cursor.getCount() == 0) {
			cursor.close();
			return list;
		} // end if

		// A fresh cursor sits before the first row, so moveToNext visits every row of the page.
		while (cursor.moveToNext()) {
			RssSiteInfo rssSiteInfo = cursorToInfo(cursor);
			list.add(rssSiteInfo);
		} // end while
		cursor.close();

		return list;
	} // end queryPage()


	public RssSiteInfo queryById(String strNewsId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (!db.isOpen()) {
			return null;
		}

		Cursor cursor = null;
		try {
			StringBuilder sbTableName = new StringBuilder();
			sbTableName.append("\"").append("site").append(siteId).append("\"");
			
			cursor = db.query(sbTableName.toString(), null,
					"newsID = ?",
					new String[] { String.valueOf(strNewsId) },
					null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor == null) {
			return null;
		} // end if
		// No row with this newsID gives null, the same result as a closed database or a failed
		// query.
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		} // end if

		RssSiteInfo rssSiteInfo = null;
		// If several rows share a newsID, only the first is mapped.
		if (cursor.moveToFirst()) {
			rssSiteInfo = cursorToInfo(cursor);
		}
		cursor.close();

		return rssSiteInfo;
	} // end queryById()


	/**
	 * Maps the cursor's current row without moving it, so callers position the cursor first. It
	 * reads the fourteen columns that toContentValues writes, and newsID goes back into setSiteId.
	 */
	public final RssSiteInfo cursorToInfo(Cursor cursor) {
		RssSiteInfo rssSiteInfo = new RssSiteInfo();
		rssSiteInfo.setSiteId(cursor.getString(cursor
				.getColumnIndex("newsID")));
		rssSiteInfo.setTitle(cursor.getString(cursor
				.getColumnIndex("title")));
		rssSiteInfo.setCover(cursor.getString(cursor
				.getColumnIndex("cover")));
		rssSiteInfo.setPubDate(cursor.getString(cursor
				.getColumnIndex("pubData")));
		rssSiteInfo.setArticle(cursor.getString(cursor
				.getColumnIndex("article")));
		rssSiteInfo.setArticleLink(cursor.getString(cursor
				.getColumnIndex("articleLink")));
		rssSiteInfo.setAbstracts(cursor.getString(cursor
				.getColumnIndex("abstract")));
		rssSiteInfo.setResourceType(cursor.getInt(cursor
				.getColumnIndex("resourceType")));
		// insertTime is read with getLong, so millisecond timestamps come back as they were
		// stored.
		rssSiteInfo.setInsertTime(cursor.getLong(cursor
				.getColumnIndex("insertTime")));
		rssSiteInfo.setReadUsers(cursor.getString(cursor
				.getColumnIndex("alreadyreadedusers")));
		rssSiteInfo.setSource(cursor.getString(cursor
				.getColumnIndex("source")));
		rssSiteInfo.setSourceUrl(cursor.getString(cursor
				.getColumnIndex("sourceUrl")));
		rssSiteInfo.setVersion(cursor.getInt(cursor
				.getColumnIndex("version")));
		rssSiteInfo.setReversion(cursor.getString(cursor
				.getColumnIndex("reversion")));
		return rssSiteInfo;
	} // end cursorToInfo()

	public synchronized boolean insert(RssSiteInfo rssSiteInfo) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (!db.isOpen()) {
			return false;
		} // end if

		boolean blRet = false;
		try {
			StringBuilder sbTableName = new StringBuilder();
			sbTableName.append("\"").append("site").append(siteId).append("\"");
			long id = db.insert(sbTableName.toString(), null,
					toContentValues(rssSiteInfo));
			// SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
			// success.
			if (id > 0) {
				blRet = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return blRet;
	} // end insert()
	
	public synchronized boolean updateReadUsers(String strNewsId,
			String strNewReadUser) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (!db.isOpen()) {
			return false;
		} // end if
		
		// buildReadUsers reads the current row through queryById while this synchronized method
		// holds the DAO's lock, so the synchronized writes of this instance cannot slip between
		// that read and the update. Only alreadyreadedusers is written.
		ContentValues values = new ContentValues();
		values.put("alreadyreadedusers",
				buildReadUsers(strNewsId, strNewReadUser));

		boolean blRet = false;
		try {
			StringBuilder sbTableName = new StringBuilder();
			sbTableName.append("\"").append("site").append(siteId).append("\"");
			int rowCount = db.update(sbTableName.toString(), values,
					"newsID = ?",
					new String[] { strNewsId });
			// If no row has this newsID, the built value is discarded and false is returned.
			if (rowCount > 0) {
				blRet = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return blRet;
	}

	public boolean exists(String strNewsId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (!db.isOpen()) {
			return false;
		}

		Cursor cursor = null;
		try {
			StringBuilder sbTableName = new StringBuilder();
			sbTableName.append("\"").append("site").append(siteId).append("\"");
			
			cursor = db.query(sbTableName.toString(), null,
					"newsID = ?",
					new String[] { String.valueOf(strNewsId) }, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor == null) {
			return false;
		} // end if

		// Any number of matching rows counts as present.
		int count = cursor.getCount();
		cursor.close();

		return count > 0;
	}

	/**
	 * Unlike update, this includes resourceType, alreadyreadedusers and reversion, so a new row
	 * starts with the record's own read-user list.
	 */
	public final ContentValues toContentValues(RssSiteInfo rssSiteInfo) {
		ContentValues values = new ContentValues();
		values.put("newsID", rssSiteInfo.getSiteId());
		values.put("title", rssSiteInfo.getTitle());
		values.put("cover", rssSiteInfo.getCover());
		values.put("pubData", rssSiteInfo.getPubDate());
		values.put("article", rssSiteInfo.getArticle());
		values.put("articleLink", rssSiteInfo.getArticleLink());
		values.put("resourceType", rssSiteInfo.getResourceType());
		values.put("alreadyreadedusers", rssSiteInfo.getReadUsers());
		values.put("abstract", rssSiteInfo.getAbstracts());
		values.put("insertTime", rssSiteInfo.getInsertTime());
		values.put("source", rssSiteInfo.getSource());
		values.put("sourceUrl", rssSiteInfo.getSourceUrl());
		values.put("version", rssSiteInfo.getVersion());
		values.put("reversion", rssSiteInfo.getReversion());
		return values;
	}

	public synchronized boolean clear() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (!db.isOpen()) {
			return false;
		} // end if

		boolean blRet = false;
		try {
			StringBuilder sbTableName = new StringBuilder();
			sbTableName.append("\"").append("site").append(siteId).append("\"");
			int count = db.delete(sbTableName.toString(), null, null);
			// A null where clause deletes every row; an already empty table deletes none and
			// reports false, the same as a failure.
			if (count > 0) {
				blRet = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return blRet;
	} // end clear()

	public final String buildReadUsers(String strNewsId,
			String strUserId) {
		String strReadUsers = null;

		StringBuilder sbReadUsers = new StringBuilder();
		// The stored list is one string wrapped in double quotes, with ids separated by a comma
		// and a space.
		sbReadUsers.append("\"");
		RssSiteInfo rssSiteInfo = queryById(strNewsId);
		if (rssSiteInfo != null) {
			strReadUsers = rssSiteInfo.getReadUsers();
		} // end if

		// The first and last characters are stripped before appending: stored "u1, u2" with its
		// quotes plus u3 gives "u1, u2, u3" in quotes, and no record or an empty value gives just
		// u3 in quotes. An id already in the list is appended again.
		if (strReadUsers != null && !strReadUsers.equals("")) {
			sbReadUsers.append(
					strReadUsers.substring(1, strReadUsers.length() - 1));
			sbReadUsers.append(", ");
		} // end if
		sbReadUsers.append(strUserId);
		sbReadUsers.append("\"");

		return sbReadUsers.toString();
	} // end buildReadUsers()
} // end class
