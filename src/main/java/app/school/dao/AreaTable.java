/*
 * Describes the area table as a name plus parallel arrays of column names and SQL types, which
 * LibraryDatabase turns into CREATE TABLE and ALTER TABLE statements.
 */
package app.school.dao;

public final class AreaTable extends TableSchema{

	/**
	 * Entry i pairs with columnTypes[i], so adding a column means changing both arrays in step.
	 */
	public String[] columns = new  String[]{
	         "id",
	         "_uuid",
	         "name",
	         "logo",
             "domain",
             "book_domain",
             "eng_domain",
             "jour_domain",
             "np_domain",
             "qw_domain",
             "wap_domain"
	 };
	
	 /**
	  * Each type starts with a space because buildCreateTableSql appends it directly after the
	  * column name.
	  */
	 public String[] columnTypes =new  String[]{
	         " integer",
	         " integer",
	         " text",
	         " text",
	         " text",
	         " text",
	         " text",
	         " text",
	         " text",
	         " text",
	         " text"
	 };
	
	@Override	
	public String[] getColumns() {
		return columns;
	}

	@Override
	public String[] getColumnTypes() {
		return columnTypes;
	}

	@Override
	public String getTableName() {
		return "t_areas";
	}

}
