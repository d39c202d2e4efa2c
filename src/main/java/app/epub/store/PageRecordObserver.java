/*
 * Room invalidation observer for the tables named at construction; whenever any of them changes,
 * it makes its ReadingRecordLiveData recompute by calling invalidate.
 */
package app.epub.store;

import android.arch.persistence.room.InvalidationTracker;
import android.support.annotation.NonNull;

import java.util.Set;

public class PageRecordObserver extends InvalidationTracker.Observer {

    public final ReadingRecordLiveData liveData;

    public PageRecordObserver(ReadingRecordLiveData liveData, String firstTable, String... rest) {
        super(firstTable, rest);
        this.liveData = liveData;
    }


    @Override
    public void onInvalidated(@NonNull Set<String> tables) {
        liveData.invalidate();
    }
}
