/*
 * Defines the collections table as parallel name and type arrays: COLUMN_TYPES[i] is the SQL type
 * of COLUMNS[i]. Each type starts with a space so RssDatabaseManager can append it straight after
 * the name. The manager creates the table from these arrays in onCreate, and on upgrade it adds
 * any listed column that the stored table lacks.
 */
package app.collections.db;

public final class CollectionsTable extends TableSchema {
    public static String[] COLUMNS = new String[]{
            "cataID",
            "siteID",
            "siteName",
            "cover",
            "data",
            "lastUpdate",
            "abstract",
            "readOffline",
            "owner",
            "siteOrder",
            "resourceType",
            "available",
            "url",
            "schoolID",
            "needLogin",
            "needRegist",
            "accountID",
            "canDelete",
            "useClientTool",
            "audioepisode",
            "msg",
            "describe"
    };

    /**
     * Keep the same length and order as COLUMNS. An entry appended to both arrays is added to
     * existing databases by addMissingColumns.
     */
    public static String[] COLUMN_TYPES = new String[]{
            " text",
            " text",
            " text",
            " text",
            " text",
            " integer",
            " text",
            " integer",
            " text",
            " integer",
            " integer",
            " integer",
            " text",
            " integer",
            " integer",
            " integer",
            " integer",
            " integer",
            " integer",
            " integer",
            " text",
            " text"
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
        return "collections";
    }
}
