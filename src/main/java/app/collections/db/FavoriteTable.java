/*
 * Gives the schema shared by every favorite table. RssDatabaseManager.createFavoriteTable names
 * each one "favorite" plus a suffix, and on upgrade migrateFavoriteTables adds these columns to
 * each such table that lacks them.
 */
package app.collections.db;

public final class FavoriteTable extends TableSchema {
    public static String[] COLUMNS = new String[]{
            "cataID",
            "newsID",
            "title",
            "cover",
            "pubData",
            "article",
            "abstract",
            "resourceType",
            "insertTime",
            "owner",
            "author",
            "isbn",
            "detailUrl",
            "source",
            "sourceUrl",
            "siteId",
            "version",
            "digest",
            "articleLink",
            "count"
    };

    /**
     * Parallel to COLUMNS by index. A new column declared not null with no default, like
     * insertTime, cannot be added to an existing table later, because SQLite's ALTER TABLE ADD
     * rejects such a column.
     */
    public static String[] COLUMN_TYPES = new String[]{
            " text",
            " text",
            " text",
            " text",
            " text",
            " text",
            " text",
            " integer",
            " integer not null",
            " text",
            " text",
            " text",
            " text",
            " text",
            " text",
            " text",
            " integer default 0",
            " text",
            " text",
            " integer default 0"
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
        return "favorite";
    }
}
