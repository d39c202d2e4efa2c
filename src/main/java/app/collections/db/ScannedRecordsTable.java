/*
 * Schema for per-owner scanned-record tables, which createScannedRecordsTable names scannedRecords
 * followed by the owner.
 */
package app.collections.db;

public final class ScannedRecordsTable extends TableSchema {

    public static String[] COLUMNS = new String[]{
            "ssnum",
            "title",
            "author",
            "isbn",
            "dxid",
            "coverUrl",
            "year",
            "publisher",
            "introduce",
            "owner",
            "insertTime"
    };

    /**
     * ssnum is the text primary key, so a table holds at most one row per ssnum; isbn and dxid
     * must be non-null, and insertTime is an integer.
     */
    public static String[] COLUMN_TYPES = new String[]{
            " text not null primary key",
            " text",
            " text",
            " text not null",
            " text not null",
            " text",
            " text",
            " text",
            " text",
            " text",
            " integer"
    };

    @Override
    public String[] getColumnNames() {
        return COLUMNS;
    }

    @Override
    public String[] getColumnTypes() {
        return COLUMN_TYPES;
    }

    @Override
    public String getTableName() {
        return "scannedRecords";
    }
}
