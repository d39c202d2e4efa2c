/*
 * Resolves a catalog entry to its native bookmark on a background thread and returns the catalog
 * and bookmark together in a Resource; the task unregisters itself from its EpubTaskFactory when
 * finished.
 */
package app.reader.epub.ui;

import android.support.annotation.NonNull;

import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;
import com.elnoren.reader.epub.nativeapi.EpubDocument;

public class CatalogBookmarkTask extends AsyncUseCase<Catalog, Object[]> {
    public final EpubTaskFactory manager;

    public CatalogBookmarkTask(EpubTaskFactory manager) {
        this.manager = manager;
    }

    @NonNull
    @Override
    public Resource<Object[]> doInBackground(Catalog catalog) {
        try {
            Bookmark localBookmark = EpubDocument.get().nativeGetBookmark(catalog);
            // A null bookmark is an error; the array still holds the catalog, with a null second
            // slot.
            if (null == localBookmark) {
                return Resource.error("获取书签失败", new Object[] {catalog, null});
            }
            return Resource.success(new Object[] {catalog, localBookmark});
        } catch (Throwable e) {
            e.printStackTrace();
            return Resource.error(e.getMessage(), new Object[] {catalog, null});
        }
    }

    @Override
    public void onFinished() {
        manager.removeItem(this);
    }
}
