/*
 * Drives one shelf book view from numbered messages. The codes cover waiting, paused, downloading,
 * progress, finished and failed states, plus loading a cover image. Each case switches the cover
 * drawable between its loading and paused looks, shows or hides the progress layout, bar, text and
 * status icon, and reads the progress and book through BookView's static accessors. Once a
 * download finishes, the handler marks the book completed. The progress and pause cases check that
 * mark and ignore later messages, so a finished book keeps its finished look. Finish and error
 * events are also reported through BookServiceHolder.
 */
package app.book.shelf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.base.ResourceUtils;

import com.elnoren.bookshelf.BookView;

import java.io.File;

/**
 * Updates a book view's download state, progress and cover from posted messages.
 */
public class BookViewHandler extends Handler {

    public final com.elnoren.bookshelf.BookView bookView;

    public BookViewHandler(com.elnoren.bookshelf.BookView bookView) {
        this.bookView = bookView;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            // Shows the progress area in the paused look. This case does not check whether the
            // book is already completed.
            case 0:
                BookView.getProgressLayout(this.bookView).setVisibility(View.VISIBLE);
                BookView.getProgressBar(this.bookView).setVisibility(View.VISIBLE);
                this.bookView.getCoverDrawable().setPausedState(true);
                this.bookView.getCoverDrawable().setLoadingState(false);
                this.bookView.downloadStatusView.setVisibility(View.VISIBLE);
                break;
            case 1:
                // Progress messages that arrive after completion are dropped, so they cannot bring
                // back the progress display.
                if(BookView.getBook(this.bookView).completed == 1) {
                    return;
                }

                // Clears any other pending code-1 messages on the view's download handler, so only
                // the newest paused progress gets drawn.
                BookView.getDownloadHandler(this.bookView).removeMessages(1);
                this.bookView.downloadStatusView.setVisibility(View.VISIBLE);
                BookView.getProgressText(this.bookView).setVisibility(View.VISIBLE);
                BookView.getStatusIcon(this.bookView).setImageResource(ResourceUtils.getResourceId(BookView.getViewContext(this.bookView), "drawable", "book_download_pause"));
                // The text is the integer progress followed by a percent sign, so a progress of 42
                // is shown as "42%".
                BookView.getProgressText(this.bookView).setText(String.format("%d%%", new Object[]{Integer.valueOf(BookView.getProgress(this.bookView))}));
                BookView.getProgressBar(this.bookView).setProgress(BookView.getProgress(this.bookView));
                break;
            case 2:
                // download finished
                BookView.getBook(this.bookView).completed = 1;
                // The status view goes back to the visibility the book view keeps as its default.
                this.bookView.downloadStatusView.setVisibility(BookView.getDefaultStatusVisibility(this.bookView));
                this.bookView.getCoverDrawable().setPausedState(false);
                this.bookView.getCoverDrawable().setLoadingState(false);
                BookView.getProgressLayout(this.bookView).setVisibility(View.GONE);
                BookView.getProgressBar(this.bookView).setVisibility(View.GONE);
                // The book's ssid is logged as an event. Nothing happens if no service delegate is
                // installed.
                BookServiceHolder.getInstance().logEvent(BookView.getBook(this.bookView).ssid);
                break;
            case 3:
                // This case shows the downloading look with the current percentage and the
                // downloading icon.
                if(BookView.getBook(this.bookView).completed == 1) {
                    return;
                }

                this.bookView.getCoverDrawable().setLoadingState(true);
                this.bookView.getCoverDrawable().setPausedState(false);
                BookView.getProgressText(this.bookView).setVisibility(View.VISIBLE);
                BookView.getProgressText(this.bookView).setText(String.format("%d%%", new Object[]{Integer.valueOf(BookView.getProgress(this.bookView))}));
                BookView.getProgressBar(this.bookView).setProgress(BookView.getProgress(this.bookView));
                BookView.getStatusIcon(this.bookView).setImageResource(ResourceUtils.getResourceId(BookView.getViewContext(this.bookView), "drawable", "book_downloading"));
                break;
            case 4:
                // This case shows the paused look with the current percentage and the pause icon.
                if(BookView.getBook(this.bookView).completed == 1) {
                    return;
                }

                this.bookView.getCoverDrawable().setLoadingState(false);
                this.bookView.getCoverDrawable().setPausedState(true);
                BookView.getStatusIcon(this.bookView).setImageResource(ResourceUtils.getResourceId(BookView.getViewContext(this.bookView), "drawable", "book_download_pause"));
                BookView.getProgressText(this.bookView).setText(String.format("%d%%", new Object[]{Integer.valueOf(BookView.getProgress(this.bookView))}));
                BookView.getProgressBar(this.bookView).setProgress(BookView.getProgress(this.bookView));
                BookView.getProgressText(this.bookView).setVisibility(View.VISIBLE);
                break;
            case 5:
                // cover file ready: take it from the cache or decode it
                File coverFile = (File)message.obj;
                Bitmap cover;
                // With a cover cache, the bitmap is looked up by the book's ssid. It is decoded
                // from the file only on a cache miss and then stored under that ssid. Without a
                // cache, the file is decoded every time.
                if(BookView.getCoverCache(this.bookView) != null) {
                    cover = BookView.getCoverCache(this.bookView).get(BookView.getBook(this.bookView).ssid);
                    if(cover == null) {
                        cover = BitmapFactory.decodeFile(coverFile.getAbsolutePath());
                        BookView.getCoverCache(this.bookView).put(BookView.getBook(this.bookView).ssid, cover);
                    }
                } else {
                    cover = BitmapFactory.decodeFile(coverFile.getAbsolutePath());
                }

                this.bookView.setBookCover(BookView.getBook(this.bookView), cover, null);
                break;
            case 6:
                // Replaces the progress text with a fixed string. The bar and the icon are left
                // unchanged.
                BookView.getProgressText(this.bookView).setText("\u7b49\u5f85\u4e0b\u8f7d");
                break;
            case 7:
                // download failed
                this.bookView.getCoverDrawable().setLoadingState(true);
                this.bookView.getCoverDrawable().setPausedState(false);
                BookView.getProgressText(this.bookView).setVisibility(View.VISIBLE);
                BookView.getProgressText(this.bookView).setText("\u4e0b\u8f7d\u51fa\u9519");
                BookView.getStatusIcon(this.bookView).setImageResource(ResourceUtils.getResourceId(BookView.getViewContext(this.bookView), "drawable", "book_downloading"));
                Throwable error = null;
                // The error is forwarded only when the message object is a Throwable. Otherwise
                // onDownloadError receives null.
                if(message.obj != null && message.obj instanceof Throwable) {
                    error = (Throwable)message.obj;
                }

                BookServiceHolder.getInstance().onDownloadError(BookView.getViewContext(this.bookView), BookView.getBook(this.bookView), error);
                break;
            case 8:
                // Updates only the percentage text and the bar, and makes the text visible. Unlike
                // codes 1, 3 and 4, this case has no completed check.
                BookView.getProgressText(this.bookView).setText(String.format("%d%%", new Object[]{Integer.valueOf(BookView.getProgress(this.bookView))}));
                BookView.getProgressBar(this.bookView).setProgress(BookView.getProgress(this.bookView));
                BookView.getProgressText(this.bookView).setVisibility(View.VISIBLE);
        }

    }

}
