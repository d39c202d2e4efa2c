/*
 * Holds an activity and a book position so that running it later passes both to
 * EpubActivity.applyBookState, putting off the jump until the runnable is executed.
 */
package app.reader.epub.ui;

import com.elnoren.reader.epub.EpubActivity;

public class BookmarkJumpRunnable implements Runnable {
    public final EpubActivity activity;
    public final BookState position;

    public BookmarkJumpRunnable(EpubActivity activity, BookState position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        EpubActivity.applyBookState(activity, position);
    }
}
