/*
 * Describes the bookDownloadAssist table as four text columns. RssDatabaseManager builds its
 * CREATE TABLE from these arrays, and RssDataStore reads and writes rows through the COLUMN_
 * constants, keyed by the ssid column.
 */
package app.collections.db;

public final class BookDownloadAssistTable extends TableSchema {
    public static String COLUMN_DX_NUMBER = "dxNumber";

    public static String COLUMN_UNIT_ID = "unitId";

    public static String COLUMN_SSID = "ssid";

    /**
     * Column "d" holds the value that RssDataStore passes through getInfo and setInfo.
     */
    public static String COLUMN_D = "d";

    public static final String[] COLUMNS = new String[]{
            COLUMN_DX_NUMBER,
            COLUMN_UNIT_ID,
            COLUMN_SSID,
            COLUMN_D
    };

    public static final String[] COLUMN_TYPES = new String[]{
            " text",
            " text",
            " text",
            " text",
    };

    public static String TABLE_NAME = "bookDownloadAssist";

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
        return TABLE_NAME;
    }
}
