/*
 * Describes the login_info table for OpdsDatabase: its name and four text columns, with names and
 * types kept as parallel arrays of equal length.
 */
package app.db2;

public final class LoginInfoTable extends TableSchema {
    public static String[] COLUMNS = {"uuid", "main", "username", "password"};
    public static String[] COLUMN_TYPES = {" text", " text", " text", " text"};

    public LoginInfoTable() {
        super(null);
    }

    @Override
    public String tableName() {
        return "login_info";
    }

    @Override
    public String[] columnNames() {
        return COLUMNS;
    }

    @Override
    public String[] columnTypes() {
        return COLUMN_TYPES;
    }
}
