/*
 * Describes the city table: its name plus parallel column-name and type arrays that
 * LibraryDatabase uses to create or extend it.
 */
package app.school.dao;

public final class CityTable extends TableSchema{

	@Override
	public String[] getColumns() {
		// Builds a new array on each call. Its order must match getColumnTypes entry for entry.
		return new  String[]{
	            "id",
	            "_uuid",
	            "name",
	            "pinyin",
	            "pinyin_short",
	            "level",
	            "parent_uuid",
				 "school_mum",
				 "province_id"
	    };
	}

	@Override
	public String[] getColumnTypes() {
		// Types are appended directly after names. The entries with two leading spaces still form
		// valid SQL.
		return new  String[]{
	            " integer",
	            " integer",
	            " text",
	            " text",
	            " text",
	            " integer",
	            " int",
				    "  integer",
				    "  integer"
	    };
	}

	@Override
	public String getTableName() {
		return "t_citys";
	}

}
