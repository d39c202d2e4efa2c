/*
 * Connects selections in a CatalogView to EpubActivity, supplying the view model's reader state
 * and moving the reader to the chosen entry.
 */
package app.reader.epub.ui;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;

public class EpubCatalogCallback implements CatalogView.CatalogCallback {

    public final EpubActivity activity;

    public EpubCatalogCallback(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public ReaderState getBookmarkManager() {
        return EpubActivity.getViewModel(activity).getState();
    }

    @Override
    public void setCatalog(Catalog catalog) {
        // The drawer closes first in every case, even when the choice is then ignored because a
        // config change is pending or the entry matches the current one by index alone.
        EpubActivity.closeDrawer(activity);
        if (EpubActivity.getViewModel(activity).getState().hasPendingConfig()) {
            return;
        }
        if (EpubActivity.getCurrentCatalog(activity) != null) {
            if (EpubActivity.getCurrentCatalog(activity).index == catalog.index) {
                return;
            }
        }
        EpubActivity.setCurrentCatalog(activity, catalog);
        // The current bookmark is cleared before moving; entries without a bookmark are opened by
        // catalog, the others jump to their bookmark.
        EpubActivity.setCurrentBookmark(activity, (Bookmark) null);
        if (catalog.bookmark == null) {
            EpubActivity.openCatalog(activity, catalog);
        } else {
            EpubActivity.openBookmark(activity, catalog.bookmark);
        }
    }
}
