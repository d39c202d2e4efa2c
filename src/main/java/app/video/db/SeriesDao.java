/*
 * Converts SeriesInfo objects to and from rows of the table named by SeriesColumns.TABLE_NAME,
 * looked up by the series id column. insert writes the non-null fields built by toValues.
 * findBySeriesId reads the first matching row through fromCursor, and exists counts the matches.
 * getInstance builds one instance lazily from the application context, and its constructor opens
 * the database and then asks the helper to create the series table.
 */
package app.video.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.video.model.SeriesInfo;

import java.sql.SQLException;

public class SeriesDao
{
	public static SeriesDao instance;
	public DatabaseHelper helper;
	public SQLiteDatabase database;

	public static SeriesDao getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new SeriesDao(context.getApplicationContext());
		}
		return instance;
	}

	public SeriesDao(Context context)
	{
		helper = new DatabaseHelper(context);
		try
		{
			database = this.helper.openDatabase();
			// Runs only after a successful open. On SQLException the trace is printed and database
			// stays null.
			helper.createSeriesTable(database);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	public long insert(SeriesInfo series)
	{
		// SERIES_ID is the null-column hack, so a SeriesInfo with every field null still inserts a
		// row, with a null series id. Returns the row id, or -1 on failure.
		return database.insert(SeriesColumns.TABLE_NAME,
				SeriesColumns.SERIES_ID, toValues(series));
	}

	public ContentValues toValues(SeriesInfo series)
	{
		// Every field is optional: a null getter leaves its column out of the values, so an insert
		// gives that column the table's default. The create time is not written here, though
		// fromCursor reads it.
		ContentValues seriesValues = new ContentValues();
		if (series.getCategoryId() != null)
		{
			seriesValues.put(SeriesColumns.CATEGORY_ID,
					series.getCategoryId());
		}
		if (series.getSeriesId() != null)
		{
			seriesValues.put(SeriesColumns.SERIES_ID,
					series.getSeriesId());
		}
		if (series.getSeriesName() != null)
		{
			seriesValues.put(SeriesColumns.SERIES_NAME,
					series.getSeriesName());
		}
		if (series.getTotalCount() != null)
		{
			seriesValues.put(SeriesColumns.TOTAL_COUNT,
					series.getTotalCount());
		}
		if (series.getScore() != null)
		{
			seriesValues.put(SeriesColumns.SCORE,
					series.getScore());
		}
		if (series.getScoreCount() != null)
		{
			seriesValues.put(SeriesColumns.SCORE_COUNT,
					series.getScoreCount());
		}
		if (series.getPlayTimes() != null)
		{
			seriesValues.put(SeriesColumns.PLAY_TIMES,
					series.getPlayTimes());
		}
		if (series.getUpdateTime() != null)
		{
			seriesValues.put(SeriesColumns.UPDATE_TIME,
					series.getUpdateTime());
		}
		if (series.getSpeaker() != null)
		{
			seriesValues.put(SeriesColumns.SPEAKER,
					series.getSpeaker());
		}
		if (series.getCoverUrl() != null)
		{
			seriesValues.put(SeriesColumns.COVER_URL,
					series.getCoverUrl());
		}
		if (series.getArea() != null)
		{
			seriesValues.put(SeriesColumns.AREA,
					series.getArea());
		}
		if (series.getTags() != null)
		{
			seriesValues.put(SeriesColumns.TAGS,
					series.getTags());
		}
		if (series.getSummary() != null)
		{
			seriesValues.put(SeriesColumns.SUMMARY,
					series.getSummary());
		}

		return seriesValues;
	}

	/**
	 * 根据剧集ID查找相关信息
	 * 
	 * @param series_id
	 */
	public SeriesInfo findBySeriesId(String series_id)
	{
		SeriesInfo series = null;
		String whereClause = SeriesColumns.SERIES_ID + " = ?";
		// Passing null for columns selects all of them, which fromCursor needs. Only the first
		// match is read, and no match gives null.
		Cursor cursor = database.query(SeriesColumns.TABLE_NAME,
				null, whereClause,
				new String[] { series_id }, null, null, null);
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				series = fromCursor(cursor);
			}
			cursor.close();
		}
		return series;
	}

	/**
	 * Reads the current row by column name, so the cursor must already be on a row. Every field,
	 * including total count, score and play times, is read as a string.
	 */
	public SeriesInfo fromCursor(Cursor cursor)
	{
		SeriesInfo series = new SeriesInfo();
		series.setSeriesId(cursor.getString(cursor.getColumnIndex(SeriesColumns.SERIES_ID)));
		series.setSeriesName(cursor.getString(cursor
				.getColumnIndex(SeriesColumns.SERIES_NAME)));
		series.setTotalCount(cursor.getString(cursor
				.getColumnIndex(SeriesColumns.TOTAL_COUNT)));
		series.setScore(cursor.getString(cursor
				.getColumnIndex(SeriesColumns.SCORE)));
		series.setScoreCount(cursor.getString(cursor
				.getColumnIndex(SeriesColumns.SCORE_COUNT)));
		series.setPlayTimes(cursor.getString(cursor
				.getColumnIndex(SeriesColumns.PLAY_TIMES)));
		series.setCategoryId(cursor.getString(cursor
				.getColumnIndex(SeriesColumns.CATEGORY_ID)));
		series.setCoverUrl(cursor.getString(cursor
				.getColumnIndex(SeriesColumns.COVER_URL)));
		series.setSpeaker(cursor.getString(cursor
				.getColumnIndex(SeriesColumns.SPEAKER)));
		series.setUpdateTime(cursor.getString(cursor
				.getColumnIndex(SeriesColumns.UPDATE_TIME)));
		series.setArea(cursor
				.getString(cursor.getColumnIndex(SeriesColumns.AREA)));
		series.setCreateTime(cursor
				.getString(cursor.getColumnIndex(SeriesColumns.CREATE_TIME)));
		series.setTags(cursor
				.getString(cursor.getColumnIndex(SeriesColumns.TAGS)));
		series.setSummary(cursor
				.getString(cursor.getColumnIndex(SeriesColumns.SUMMARY)));

		return series;
	}

	public boolean exists(String series_id)
	{
		String whereClause = SeriesColumns.SERIES_ID + " = ?";
		// A full-row query is run just to get its row count. True means one or more rows have this
		// id.
		Cursor cursor = database.query(SeriesColumns.TABLE_NAME,
				null, whereClause,
				new String[] { series_id }, null, null, null);
		int totals = 0;
		if (cursor != null)
			totals = cursor.getCount();
		cursor.close();
		return totals > 0 ? true : false;
	}
}
