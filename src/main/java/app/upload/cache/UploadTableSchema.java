/*
 * Describes the upload table for UploadCacheHelper as parallel arrays of names and types.
 */
package app.upload.cache;

public final class UploadTableSchema extends TableSchema {
	public static final String[] COLUMN_NAMES = {"uid", "title", "autor", "localpath", "type"};
	/**
	 * Each type starts with a space because names and types are concatenated directly.
	 */
	public static final String[] COLUMN_TYPES = {" text", " text", " text", " text", " integer default 1 "};

	@Override
	public String[] getColumnNames() {
		return COLUMN_NAMES;
	}

	@Override
	public String[] getColumnTypes() {
		return COLUMN_TYPES;
	}

	@Override
	public String getTableName() {
		return "upload";
	}

}
