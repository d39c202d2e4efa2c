/*
 * Looks up a native bookmark's page number off the main thread and wraps the outcome as a Resource
 * holding the bookmark and its number; the task unregisters itself from its EpubTaskFactory when
 * finished.
 */
package app.reader.epub.ui;

import android.support.annotation.NonNull;

import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.EpubDocument;

public class BookmarkPageTask extends AsyncUseCase<Bookmark, Object[]> {
    public final EpubTaskFactory manager;

    public BookmarkPageTask(EpubTaskFactory manager) {
        this.manager = manager;
    }

    @NonNull
    @Override
    public Resource<Object[]> doInBackground(Bookmark bookmark) {
        try {
            int pageNumber = EpubDocument.get().nativeGetPageNumberByBookmark(bookmark);
            // A non-positive page number is reported as an error, still carrying the bookmark and
            // that number.
            if (pageNumber <= 0) {
                return Resource.error("获取页码失败", new Object[] {bookmark, pageNumber});
            }
            return Resource.success(new Object[] {bookmark, pageNumber});
        } catch (Throwable e) {
            e.printStackTrace();
            // On a throw the pair keeps its two-slot shape, with 0 as the page.
            return Resource.error(e.getMessage(), new Object[] {bookmark, 0});
        }
    }

    @Override
    public void onFinished() {
        manager.removeItem(this);
    }
}
