/*
 * Creates one background task for each request for a book's marks, registers it through the
 * inherited addItem, and returns the LiveData that the task publishes to. The five entry points
 * differ only in task class and input: four take a book id, and loadPageMarkRange passes its
 * string array through unchanged.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.LiveData;
import android.content.Context;

/**
 * @description 书签与笔记仓库
 */
public class ReaderRepository extends CountingList {

    public LiveData<Resource<MarkHolder>> loadMarkSummaries(Context context, String bookId) {
        AsyncUseCase<String, MarkHolder> asyncUseCase = new MarkSummaryLoader(this, context, bookId);
        addItem(asyncUseCase);

        // Each call starts a new task, so calling twice gives two independent LiveData streams.
        return asyncUseCase.execute(bookId);
    }

    public LiveData<Resource<MarkHolder>> loadBookmarks(Context context, String bookId) {
        AsyncUseCase<String, MarkHolder> asyncUseCase = new BookmarkLoader(this, context, bookId);
        addItem(asyncUseCase);

        return asyncUseCase.execute(bookId);
    }

    /**
     * Unlike loadBookmarks, this uses BookmarkLoadTask, which queries the book database for the
     * given id.
     */
    public LiveData<Resource<MarkHolder>> loadBookmarkTask(Context context, String bookId) {
        AsyncUseCase<String, MarkHolder> asyncUseCase = new BookmarkLoadTask(this, context, bookId);
        addItem(asyncUseCase);

        return asyncUseCase.execute(bookId);
    }

    public LiveData<Resource<MarkHolder>> loadPageMarks(Context context, String bookId) {
        AsyncUseCase<String, MarkHolder> asyncUseCase = new PageMarkLoader(this, context, bookId);
        addItem(asyncUseCase);

        return asyncUseCase.execute(bookId);
    }

    public LiveData<Resource<MarkHolder>> loadPageMarkRange(Context context, String[] params) {
        AsyncUseCase<String[], MarkHolder> asyncUseCase = new PageMarkRangeLoader(this, context, params);
        addItem(asyncUseCase);

        return asyncUseCase.execute(params);
    }
}
