/*
 * Runs on the UI thread after a page's bookmark lookup and tells that loader's callback whether a
 * bookmark was found, meaning marks is non-null.
 */
package app.reader.epub.ui;

import com.elnoren.reader.epub.mark.BookMarks;

public class ApplyMarkRunnable implements Runnable {
    public final PageAdapter.PageLoader loader;
    public final BookMarks marks;

    public ApplyMarkRunnable(PageAdapter.PageLoader loader, BookMarks marks) {
        this.loader = loader;
        this.marks = marks;
    }

    @Override
    public void run() {
        PageAdapter.PageLoader.getCallback(loader).onLoaded(marks != null);
    }
}
