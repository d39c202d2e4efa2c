/*
 * Describes the school table as a name plus parallel column-name and type arrays. LibraryDatabase
 * uses them to create the table and to add missing columns on upgrade. The column list is shared
 * through a public field, so changes to it affect every later call to getColumns.
 */
package app.school.dao;

public final class SchoolTable extends TableSchema {

    /**
     * Entry i pairs with columnTypes[i]. A column added here without a matching type makes
     * buildCreateTableSql read past the end of the type array.
     */
    public String[] columns = new String[] {
            "id",
            "_uuid",
            "name",
            "logo",
            "opacUrl",
            "domain",
            "area_id",
            "city_id",
            "username_note",
            "password_note",
            "login_note",
            "extend_field",
            "pinyin",
            "pinyin_short",
            "login_way",
            "casUrl",
            "province_id"
    };

    /**
     * Each type starts with a space because it is appended directly after the column name in
     * CREATE and ALTER statements.
     */
    public String[] columnTypes = new String[] {
            " integer",
            " integer",
            " text",
            " text",
            " text",
            " text",
            " integer",
            " integer",
            " text",
            " text",
            " text",
            " text",
            " text",
            " text",
            " integer",
            " text",
            " integer"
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
        return "t_schools";
    }

}
