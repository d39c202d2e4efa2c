/*
 * Turns one cursor row into a Classify, reading the uuid from column 0 and the name from column 1.
 */
package app.book.provider;

import android.database.Cursor;

import com.elnoren.document.Classify;

import app.core.base.dao.RowMapper;

public final class ClassifyRowMapper implements RowMapper<Classify> {

    @Override
    public Classify mapRow(Cursor c) {
        Classify classify = new Classify();
        classify.uuid = c.getString(0);
        classify.name = c.getString(1);
        return classify;
    }
}
