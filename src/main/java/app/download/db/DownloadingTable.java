/*
 * Schema of the downloading table as parallel name and type arrays; DownloadDao addresses columns
 * by these indexes.
 */
package app.download.db;

/**
 * 下载中的文件
 */
public final class DownloadingTable extends TableSchema {
	public static final String[] COLUMN_NAMES = { "id", "url", "existLen", "totalLen" };
	/**
	 * Each type starts with a space because DbManager appends it straight after the name.
	 */
	public static final String[] COLUMN_TYPES = { " text", " text", " integer", " integer" };

	public DownloadingTable() {
		super(null);
	}

	@Override
	public String getTableName() {
		return "downloading";
	}

	@Override
	public String[] getColumnNames() {
		return COLUMN_NAMES;
	}

	@Override
	public String[] getColumnTypes() {
		return COLUMN_TYPES;
	}
}
