/*
 * Base for row mappers that read columns by name; each getter looks up the column index on the
 * cursor on every call.
 */
package app.core.base.dao;

import android.database.Cursor;

/**
 * Row mapper that reads columns by name.
 */
public abstract class AbstractRowMapper<T> implements RowMapper<T> {

    public final String getString(Cursor c, String column) {
        return c.getString(c.getColumnIndex(column));
    }

    public final int getInt(Cursor c, String column) {
        return c.getInt(c.getColumnIndex(column));
    }
}
