/*
 * Schema shared by every site table, which createSiteTable names site plus a suffix and
 * migrateSiteTables brings up to these columns on upgrade.
 */
package app.collections.db;

public final class SiteTable extends TableSchema {

    /**
     * The order matters for pairing with COLUMN_TYPES and sets the column order of newly created
     * tables.
     */
    public static final String[] COLUMNS = new String[]{
            "cataID",
            "newsID",
            "title",
            "cover",
            "pubData",
            "article",
            "articleLink",
            "abstract",
            "resourceType",
            "alreadyreadedusers",
            "insertTime",
            "source",
            "sourceUrl",
            "version",
            "reversion"
    };

    /**
     * Parallel to COLUMNS; insertTime is not null, and version defaults to 0 when an insert leaves
     * it out.
     */
    public static final String[] COLUMN_TYPES = new String[]{
            " text",
            " text",
            " text",
            " text",
            " text",
            " text",
            " text",
            " text",
            " integer",
            " text default \"\"",
            " integer not null",
            " text",
            " text",
            " integer default 0",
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
        return "site";
    }
}
