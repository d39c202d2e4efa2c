/*
 * Adds two nullable TEXT columns, fontId_ZH and fontId_EN, to the existing Preference table when
 * Room upgrades between the version pair passed to the constructor.
 */
package app.epub.store;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.migration.Migration;
import android.support.annotation.NonNull;

public final class FontColumnMigration extends Migration {
    public FontColumnMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // Neither column has NOT NULL or a default, so existing rows read NULL for both font ids.
        // This matches the nullable columns that validateMigration expects.
        database.execSQL("ALTER TABLE Preference ADD COLUMN fontId_ZH TEXT");
        database.execSQL("ALTER TABLE Preference ADD COLUMN fontId_EN TEXT");
    }
}
