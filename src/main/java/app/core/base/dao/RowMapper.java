/*
 * Contract for turning the row a Cursor is positioned on into one T; implementations read columns
 * there and should not move the cursor themselves.
 */
package app.core.base.dao;

import android.database.Cursor;

/**
 * Maps the cursor's current row to one object.
 */
public interface RowMapper<T> {
    T mapRow(Cursor c);
}
