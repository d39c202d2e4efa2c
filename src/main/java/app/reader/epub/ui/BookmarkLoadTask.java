/*
 * Loads a book's bookmarks off the main thread from the book database and wraps them in a
 * MarkHolder result, turning any failure into an error result instead of throwing.
 */
package app.reader.epub.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import app.epub.db.BookDataManager;

import com.elnoren.reader.epub.mark.BookMarks;

import java.util.List;

/**
 * 书签加载任务
 */
public class BookmarkLoadTask extends AsyncUseCase<String, MarkHolder> {

    public final ReaderRepository repository;
    public final Context context;
    public final String bookId;

    public BookmarkLoadTask(ReaderRepository repository, Context context, String bookId) {
        this.repository = repository;
        this.context = context;
        this.bookId = bookId;
    }

    /**
     * The bookMark argument is not read; the id given to the constructor decides which book is
     * queried.
     */
    @NonNull
    @Override
    public Resource<MarkHolder> doInBackground(String bookMark) {
        try {
            List<BookMarks> bookMarksList = BookDataManager.getInstance(context.getApplicationContext()).syncBookMarks(this.bookId);
            MarkHolder markHolder = new MarkHolder();
            markHolder.setBookMarks(bookMarksList);

            return Resource.success(markHolder);
        } catch (Throwable throwable) {
            // Catching Throwable means even errors end as an ERROR result with null data, and its
            // message may be null.
            Log.e("EPUB_READER", Log.getStackTraceString(throwable));
            return Resource.error(throwable.getMessage(), null);
        }
    }
}
