/*
 * Exercises CReaderDatabase through Room. A Preference and a ReadingRecord are inserted and read
 * back by their keys. A hand-built version 1 database is opened with FontColumnMigration(1, 2),
 * which adds the font columns and keeps the existing row. All DAO calls run on a worker thread
 * through offMainThread.
 */
package app.epub.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.reader.db.CReaderDatabase;
import com.elnoren.reader.db.Preference;
import com.elnoren.reader.db.ReadingRecord;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CReaderDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferenceAndReadingRecordRoundTrip() throws Exception {
        // The shared instance for the application context, unlike the separately built database in
        // the migration test.
        final CReaderDatabase db = CReaderDatabase.getInstance(context);
        final Preference preference = new Preference();
        preference.setUserId("user1");
        preference.setStyle(2);
        preference.setTextLevel(4);
        preference.setBrightness(60);
        // Only the Chinese font id is set, so the English one reads back null.
        preference.setFontIdZh("font-zh");

        Preference loaded = offMainThread(new Callable<Preference>() {
            @Override
            public Preference call() {
                db.preferenceDao().insert(preference);
                return db.preferenceDao().findByUserId("user1");
            }
        });
        ReadingRecord record = offMainThread(new Callable<ReadingRecord>() {
            @Override
            public ReadingRecord call() {
                // Keyed by user1 and book1, page 12 of 300, with the mark kept as the plain string
                // "1|2|3".
                db.readingRecordDao().insert(new ReadingRecord("user1", "book1", 12, 300, "1|2|3"));
                return db.readingRecordDao().findByKey("user1", "book1");
            }
        });

        assertEquals(2, loaded.getStyle());
        assertEquals(4, loaded.getTextLevel());
        assertEquals(60, loaded.getBrightness());
        assertEquals("font-zh", loaded.getFontIdZh());
        assertNull(loaded.getFontIdEn());
        assertEquals(12, record.getPageNumber());
        assertEquals(300, record.getPageCount());
        assertEquals("1|2|3", record.getMark());
    }

    @Test
    public void version1DatabaseGainsTheFontColumns() throws Exception {
        // A version 1 schema written with plain SQLite: Preference has no font columns yet and
        // holds one row, user1 with style 1, text level 3 and brightness 50.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("old-reader.db"), null);
        old.execSQL("CREATE TABLE `Preference` (`userId` TEXT NOT NULL, `style` INTEGER NOT NULL, `textLevel` INTEGER NOT NULL, `brightness` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        old.execSQL("CREATE TABLE `ReadingRecord` (`userId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `pageNumber` INTEGER NOT NULL, `pageCount` INTEGER NOT NULL, `mark` TEXT, PRIMARY KEY(`userId`, `bookId`))");
        old.execSQL("INSERT INTO `Preference` VALUES ('user1', 1, 3, 50)");
        // The stored version 1 is where the migration passed to the builder starts.
        old.setVersion(1);
        old.close();
        // A separate file name, so this database never touches the shared instance.
        final CReaderDatabase db = Room.databaseBuilder(context, CReaderDatabase.class, "old-reader.db")
                .addMigrations(new FontColumnMigration(1, 2))
                .build();

        Preference loaded = offMainThread(new Callable<Preference>() {
            @Override
            public Preference call() {
                // The old row survives the migration, and fontIdEn can be written to the new
                // column and read back.
                Preference preference = db.preferenceDao().findByUserId("user1");
                preference.setFontIdEn("font-en");
                db.preferenceDao().update(preference);
                return db.preferenceDao().findByUserId("user1");
            }
        });

        // Text level 3 comes from the version 1 row, showing the migration kept existing data,
        // while fontIdZh is still null.
        assertEquals(3, loaded.getTextLevel());
        assertEquals("font-en", loaded.getFontIdEn());
        assertNull(loaded.getFontIdZh());
    }

    /** Room refuses queries on the main thread unless the database allows them. */
    private static <T> T offMainThread(Callable<T> work) throws Exception {
        // Runs each piece of work on a new single-thread executor and blocks on its result. An
        // exception thrown inside the work comes back wrapped in an ExecutionException from get.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }
}
