/*
 * Describes the upload table's eight columns and their types, matched by index. Rows inserted
 * without type or complete get the column defaults, 1 and 0, so such an upload counts as
 * incomplete.
 */
package cloud.talbetia;

import app.school.dao.TableSchema;

/**
 * 上传文件信息
 * 
 */
public final class UploadTable extends TableSchema {
	/**
	 * 表的列集合
	 */
	public static final String[] columns = { "uid", "title","autor", "localpath", "type", "complete", "owner", "uploadTime" };

	/**
	 * 表各列的类型
	 */
	public static final String[] types = { " text", " text", " text"," text", " integer default 1 ", " integer default 0 ", " text", " integer" };


	@Override
	public String[] getColumns() {
		return columns;
	}

	@Override
	public String[] getColumnTypes() {
		return types;
	}
	@Override
	public String getTableName() {
		return "upload";
	}
}
