/*
 * Opens the document through EpubActivity, then clears the target catalog and target bookmark.
 */
package app.reader.epub.ui;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;

public class OpenEpubRunnable implements Runnable {
    public final EpubActivity activity;

    public OpenEpubRunnable(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The targets are cleared only after openDocument returns, so that call can still read
        // them.
        EpubActivity.openDocument(activity);
        EpubActivity.setTargetCatalog(activity, (Catalog) null);
        EpubActivity.setTargetBookmark(activity, (Bookmark) null);
    }
}
