/*
 * Stores playback positions in play_record, keyed by series_id and video_episode together, and
 * joins them with play_list to build a recent-plays list. save calls find to look for the pair,
 * then inserts or updates. toValues stamps every write with the current time in last_update, which
 * findRecentPlays sorts by. fromCursorSummary reads the single-table rows that find returns, and
 * fromCursor reads the joined rows.
 */
package app.video.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.video.model.PlayRecord;
import app.video.util.ErrorLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PlayRecordDao
{
	public static PlayRecordDao instance;
	public static final String TAG = PlayListDao.class.getSimpleName();
	public DatabaseHelper helper;
	public SQLiteDatabase database;

	public static PlayRecordDao getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new PlayRecordDao(context);
		}
		return instance;
	}

	public PlayRecordDao(Context context)
	{
		helper = new DatabaseHelper(context.getApplicationContext());
		try
		{
			database = this.helper.openDatabase();
			// The table-creation call runs only after a successful open. On SQLException the trace
			// is printed and database stays null.
			helper.createPlayRecordTable(database);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	public ContentValues toValues(PlayRecord playRecord)
	{
		ContentValues records = new ContentValues();
		if (playRecord.getSeriesId() != null)
		{
			records.put("series_id", playRecord.getSeriesId());
		}

		// video_episode, play_length and total_length are written with no null check.
		records.put("video_episode", playRecord.getVideoEpisode());

		records.put("play_length", playRecord.getPlayLength());
		records.put("total_length", playRecord.getTotalLength());
		// Wall-clock milliseconds, refreshed on every insert and every update.
		records.put("last_update", System.currentTimeMillis());

		return records;
	}

	/**
	 * 向数据库中插入一条记录
	 */
	public long insert(PlayRecord playRecord)
	{
		return database.insert("play_record", "series_id", toValues(playRecord));
	}

	/**
	 * 保存一条播放记录，如已存在则更新数据库中的记录，没有则插入此记录
	 */
	public boolean save(PlayRecord playRecord)
	{
		boolean result = false;
		PlayRecord r = find(playRecord);
		if (r == null)
		{
			ErrorLogger.logWithTag(TAG, "insert record info:"
					+ playRecord.toString());
			// insert returns -1 on failure, so result is true only when a row id came back.
			result = insert(playRecord) != -1;
		}
		else
		{
			// The call returns false only when the stored row is ahead on both lengths. For
			// example, stored 300 and 1000 against new 200 and 900 returns false, while new 200
			// and 1200 goes on to updateRecord.
			if (r.getPlayLength() > playRecord.getPlayLength()
					&& r.getTotalLength() > playRecord.getTotalLength())
				return false;
			ErrorLogger.logWithTag(TAG, "update record info:"
					+ playRecord.toString());
			result = updateRecord(playRecord);
		}

		return result;
	}

	public boolean updateRecord(PlayRecord record)
	{

		ContentValues records = toValues(record);
		// The episode number is bound as text through + "". toValues also rewrites series_id and
		// video_episode, with the same values used in the match.
		return database.update("play_record",
				records,
				"series_id = ? AND video_episode = ?",
				new String[] { record.getSeriesId(), record.getVideoEpisode() + "" }) > 0;
	}

	/**
	 * 删除数据库中全部记录
	 */
	public boolean deleteAll()
	{
		return database.delete("play_record", null, null) > 0;
	}

	/**
	 * 删除同一剧集ID对应的记录，不包含集数的区别
	 * 
	 * @param series_id
	 */
	public boolean deleteBySeriesId(String series_id)
	{
		return database.delete("play_record",
				"series_id = ?",
				new String[] { series_id }) > 0;
	}

	/**
	 * 按最后更新时间倒序查找播放记录
	 */
	public List<PlayRecord> findRecentPlays(int perPage, int page)
	{
		List<PlayRecord> results = null;
		// Listing the two tables with a comma, together with the series_id equality in the
		// selection, makes an inner join.
		String table = "play_list" + ", " + "play_record";
		// series_id needs the table prefix because both tables have a column of that name.
		String[] columns = new String[] { "play_record.series_id",
				"video_name", "video_file_name", "video_episode",
				"play_length", "remote_cover_url" };
		// Pages start at 1. For perPage 10 and page 3 this gives offset 20, and page 0 gives a
		// negative offset. The form is "offset,count", which the query appends after LIMIT.
		String limit = perPage * (page - 1) + "," + perPage;
		// A record appears only beside the play_list row whose current_play minus 1 equals its
		// video_episode and whose module_id is 1. For current_play 5, only the record for episode
		// 4 is returned.
		String selection = "play_list" + "." + "series_id"
				+ " = " + "play_record" + "." + "series_id" + " and "
				+ "current_play" + " - 1 " + "= " + "video_episode" + " and "
				+ "module_id" + " = " + 1;
		Cursor cursor = database.query(table,
				columns,
				selection, null, null, null,
				"last_update" + " desc", limit);
		if (cursor != null)
		{
			// results is null only when query returns a null cursor. An empty match gives an empty
			// list.
			results = new ArrayList<PlayRecord>();
			while (cursor.moveToNext())
			{
				results.add(fromCursor(cursor));
			}
			cursor.close();
		}
		return results;
	}

	/**
	 * Expects the joined columns from findRecentPlays. total_length is not among them, so it stays
	 * unset.
	 */
	public final PlayRecord fromCursor(Cursor cursor)
	{
		PlayRecord record = new PlayRecord();
		record.setSeriesId(cursor.getString(cursor.getColumnIndex("series_id")));
		record.setVideoEpisode(cursor.getInt(cursor.getColumnIndex("video_episode")));
		record.setPlayLength(cursor.getInt(cursor.getColumnIndex("play_length")));
		record.setVideoName(cursor.getString(cursor.getColumnIndex("video_name")));
		record.setVideoFileName(cursor.getString(cursor.getColumnIndex("video_file_name")));
		record.setRemoteCoverUrl(cursor.getString(cursor.getColumnIndex("remote_cover_url")));
		return record;
	}

	/**
	 * Reads only the four play_record columns that save compares, so the name, file name and cover
	 * stay unset.
	 */
	public final PlayRecord fromCursorSummary(Cursor cursor)
	{
		PlayRecord record = new PlayRecord();
		record.setSeriesId(cursor.getString(cursor.getColumnIndex("series_id")));
		record.setVideoEpisode(cursor.getInt(cursor.getColumnIndex("video_episode")));
		record.setPlayLength(cursor.getInt(cursor.getColumnIndex("play_length")));
		record.setTotalLength(cursor.getInt(cursor.getColumnIndex("total_length")));
		return record;
	}

	/**
	 * 根据剧集ID和所处的集数查找播放记录
	 */
	public PlayRecord find(PlayRecord record)
	{
		PlayRecord result = null;
		Cursor cursor = database.query("play_record", null,
				"series_id = ? AND video_episode = ?",
				new String[] { record.getSeriesId(), record.getVideoEpisode() + "" },
				null, null, null);
		if (cursor != null)
		{
			// Only the first matching row is used, and no match leaves the result null.
			if (cursor.moveToFirst())
			{
				result = fromCursorSummary(cursor);
			}
			cursor.close();
		}
		return result;
	}

}
