/*
 * A Room migration that creates the bookFont table, with id as an integer primary key, for an
 * upgrade between the versions given to the constructor.
 */
package app.epub.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.migration.Migration;

public final class BookFontMigration  extends Migration {
    public BookFontMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(SupportSQLiteDatabase supportSQLiteDatabase) {
        // IF NOT EXISTS makes a rerun on a database that already has the table do nothing; the
        // columns must match the BookFont entity or Room's schema check after migrating fails.
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `bookFont` (`id` INTEGER NOT NULL, `name` TEXT, `downloadLink` TEXT, `fileSize` INTEGER NOT NULL, `objectId` TEXT, `suffix` TEXT, `image_2x` TEXT, `image_3x` TEXT, `breakPoint` INTEGER NOT NULL, `fontPath` TEXT, `downLoadState` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    }
}
