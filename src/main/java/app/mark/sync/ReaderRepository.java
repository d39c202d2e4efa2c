/*
 * Gives the reader access to stored preferences and reading records in the app database. Loads
 * come straight from the DAOs as LiveData or as a row, while saves run through SavePreferenceTask
 * or SaveRecordTask and report a Resource<Boolean>. The database is obtained with the application
 * context, and getInstance keeps one shared repository.
 */
package app.mark.sync;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.support.annotation.NonNull;

import app.reader.epub.ui.AsyncUseCase;
import app.reader.epub.ui.Resource;

import com.elnoren.reader.db.CReaderDatabase;
import com.elnoren.reader.db.Preference;
import com.elnoren.reader.db.ReadingRecord;

public class ReaderRepository {
    public static ReaderRepository sInstance;
    //数据库
    public CReaderDatabase database;

    public ReaderRepository(Context context) {
        this.database = CReaderDatabase.getInstance(context.getApplicationContext());
    }

    /**
     * Static accessor the save tasks use to reach the database.
     */
    public static CReaderDatabase getDatabase(ReaderRepository repository) {
        return repository.database;
    }

    /**
     * Creates the instance under a class lock on the first call; later calls return it and ignore
     * their context.
     */
    public static ReaderRepository getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ReaderRepository.class) {
                if (sInstance == null) {
                    sInstance = new ReaderRepository(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public LiveData<Preference> loadPreference(@NonNull String userName) {
        return database.preferenceDao().findLiveByUserId(userName);
    }

    /**
     * Each save creates a new task; the returned LiveData carries success or an error message with
     * false.
     */
    public LiveData<Resource<Boolean>> savePreference(Preference data) {
        AsyncUseCase<Preference,Boolean> task = new SavePreferenceTask(this);
        return task.execute(data);
    }

    public LiveData<ReadingRecord> loadRecord(@NonNull String userName, @NonNull String bookId) {
        return database.readingRecordDao().findLiveByKey(userName,bookId);
    }

    /**
     * Unlike loadRecord, this returns the row directly instead of LiveData, on the calling thread.
     */
    public ReadingRecord findRecord(@NonNull String userName, @NonNull String bookId) {
        return database.readingRecordDao().findByKey(userName,bookId);
    }

    public LiveData<Resource<Boolean>> saveRecord(ReadingRecord data) {
        AsyncUseCase<ReadingRecord,Boolean> task = new SaveRecordTask(this);
        return task.execute(data);
    }

}
