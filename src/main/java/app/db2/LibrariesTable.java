/*
 * Describes the libraries table for OpdsDatabase: its name plus parallel column-name and
 * column-type arrays, used to create and extend the table.
 */
package app.db2;

public final class LibrariesTable extends TableSchema {
    public static final String[] COLUMNS = {"uuid", "title", "summary", "main",
            "search", "searchUrl", "morder"};
    /**
     * Each type starts with a space because it is appended straight after its name, as in uuid
     * text. Keep the order and count equal to COLUMNS.
     */
    public static final String[] COLUMN_TYPES = {" text", " text", " text", " text",
            " text", " text", " text"};

    public LibrariesTable() {
        super(null);
    }

    @Override
    public String tableName() {
        return "libraries";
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
