/*
 * Turns cursors into results through a RowMapper: the first row, all rows, whether any row exists,
 * or the first column of the first row. Every method accepts a null cursor, returning null, false
 * or nothing, and closes the cursor in a finally block, so a cursor passed in belongs to the DAO
 * afterwards.
 */
package app.core.base.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads query results through a RowMapper; every method closes the cursor it is given.
 */
public class BaseDao {

    /**
     * The first row, or null when the cursor is null or empty.
     */
    public <T> T get(Cursor c, RowMapper<T> mapper) {
        if (c == null) {
            return null;
        }
        try {
            // An exception from the mapper still reaches finally, which closes the cursor.
            return c.moveToFirst() ? mapper.mapRow(c) : null;
        } finally {
            c.close();
        }
    }

    public <T> List<T> query(Cursor c, RowMapper<T> mapper) {
        List<T> list = new ArrayList<T>();
        // Always returns a list, empty when the cursor is null or has no rows.
        query(list, c, mapper);
        return list;
    }

    /**
     * Adds every row to the list.
     */
    public <T> void query(List<T> list, Cursor c, RowMapper<T> mapper) {
        if (c == null) {
            return;
        }
        try {
            // From a fresh cursor, positioned before the first row, moveToNext visits every row; a
            // cursor that was already moved yields only the rows after its position.
            while (c.moveToNext()) {
                list.add(mapper.mapRow(c));
            }
        } finally {
            c.close();
        }
    }

    public boolean exist(Cursor c) {
        if (c == null) {
            return false;
        }
        try {
            // Counts rows without moving the cursor.
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    /**
     * The first column of the first row, or null.
     */
    public String queryForString(Cursor c) {
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
