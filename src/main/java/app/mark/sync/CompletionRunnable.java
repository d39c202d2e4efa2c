/*
 * Delivers loaded reading records to the callback of a ReadingRecordLoader.LoadTask, together with
 * the task's requestKey and requestTag, when run.
 */
package app.mark.sync;

import com.elnoren.reader.ReadingRecordLoader;
import com.elnoren.reader.ReadingRecordsLoaderCallback;

import java.util.List;

public class CompletionRunnable implements Runnable {
    public final List records;
    public final ReadingRecordLoader.LoadTask loaderState;

    public CompletionRunnable(ReadingRecordLoader.LoadTask loaderState, List records) {
        this.loaderState = loaderState;
        this.records = records;
    }

    public void run() {
        ReadingRecordsLoaderCallback callback = this.loaderState.callback;
        // The callback is read at run time, and a null callback drops the records.
        if (callback != null) {
            callback.onComplete(this.loaderState.requestKey, this.loaderState.requestTag, this.records);
        }

    }
}
