/*
 * Waits for a catalog and bookmark pair to load. It then attaches the bookmark to the catalog and
 * opens it if that catalog is the activity's target. A pending reader config takes priority and is
 * applied in its place. On error it only clears the activity's target catalog, and only when the
 * failed catalog is that target.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;

public class CatalogBookmarkObserver implements Observer<Resource<Object[]>> {

    public final EpubActivity activity;
    public final MediatorLiveData liveData;

    public CatalogBookmarkObserver(EpubActivity activity, MediatorLiveData liveData) {
        this.activity = activity;
        this.liveData = liveData;
    }

    @Override
    public void onChanged(@Nullable Resource<Object[]> catalogBookmarkPair) {
        if (catalogBookmarkPair.isSuccess()) {
            // Detaches on the first success or error, so later emissions of the same LiveData are
            // not handled again. Other states leave it attached.
            liveData.removeObserver(this);
            ReaderState readerState = EpubActivity.getViewModel(activity).getState();
            if (readerState.hasPendingConfig()) {
                EpubActivity.applyPendingConfig(activity);
                return;
            }

            Catalog catalog = (Catalog) catalogBookmarkPair.getData()[0];
            Bookmark bookmark = (Bookmark) catalogBookmarkPair.getData()[1];

            // A file id outside 0 to files.size()-1, or a catalog that already has a bookmark,
            // stops here with no change. With 5 files, for example, ids 0 to 4 pass and 5 is
            // rejected.
            int fileId = bookmark.fileId;
            if (fileId < 0 || fileId >= readerState.getContent().getFiles().size() ||
                    catalog.bookmark != null) {
                return;
            }

            // The bookmark is attached even when this catalog is not the target, so the catalog
            // keeps it whether or not a jump follows.
            catalog.bookmark = bookmark;
            if (EpubActivity.getTargetCatalog(activity) == null || catalog.index != EpubActivity.getTargetCatalog(activity).index)
                return;

            // The target bookmark is recorded before openBookmark runs.
            EpubActivity.setTargetBookmark(activity, bookmark);
            EpubActivity.openBookmark(activity, catalog.bookmark);

        } else if (catalogBookmarkPair.isError()) {
            liveData.removeObserver(this);
            // On error only element 0 of the data, the catalog, is read; it is compared by index
            // with the current target.
            Catalog catalog = (Catalog) catalogBookmarkPair.getData()[0];
            if (EpubActivity.getTargetCatalog(activity) == null || EpubActivity.getTargetCatalog(activity).index != catalog.index)
                return;
            EpubActivity.setTargetCatalog(activity, (Catalog) null);
        }
    }
}
