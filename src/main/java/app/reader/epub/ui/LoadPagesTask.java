/*
 * Builds the book's page model on a background thread. For every file it asks the native document
 * for a page count and creates one ChapterInfo with numbered PageItems. It then keeps only the
 * catalog entries whose bookmark maps to a valid file and page. The filled BookState comes back as
 * a successful Resource, or as an error with no data if anything outside the per-file counting
 * throws; the task unregisters itself when finished.
 */
package app.reader.epub.ui;

import android.support.annotation.NonNull;
import android.util.Log;

import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;
import com.elnoren.reader.epub.nativeapi.EpubDocument;

import java.util.ArrayList;
import java.util.List;

public class LoadPagesTask extends AsyncUseCase<BookState, BookState> {
    public final EpubTaskFactory manager;

    public LoadPagesTask(EpubTaskFactory manager) {
        this.manager = manager;
    }

    @NonNull
    @Override
    public Resource<BookState> doInBackground(BookState state) {
        try {
            int fileCount = state.getFileCount();
            ArrayList<ChapterInfo> fileList = new ArrayList<>();
            for (int i = 0; i < fileCount; i++) {
                ChapterInfo chapterInfo;
                {
                    chapterInfo = new ChapterInfo();
                    chapterInfo.setFileId(i);
                    int pageCount = 0;
                    // A failure counting one file is caught here so the remaining files still
                    // load; that file keeps a count of 0.
                    try {
                        pageCount = EpubDocument.get().nativeGetPageCountByFile(i);
                        Log.i("EPUB_READER", String.format("load epub, file id : %d page count : %d", i, pageCount));
                    } catch (Throwable e) {
                        e.printStackTrace();
                        Log.e("EPUB_READER", String.format("load epub file id : %d load page count failed", i));
                    }
                    ArrayList<PageItem> pageInfoList = new ArrayList<>();
                    // With a count of 3 the loop makes pages numbered 1, 2, 3 and the page offset
                    // is 3; page numbers start at 1.
                    if (pageCount > 0) {
                        chapterInfo.setPageOffset(pageCount);
                        for (int pageIndex = 0; pageIndex < chapterInfo.getPageOffset(); pageIndex++) {
                            PageItem pageInfo = new PageItem();
                            pageInfo.setSource(chapterInfo);
                            pageInfo.setPageIndex(pageIndex + 1);
                            pageInfo.setPageKind(PageItem.PageKind.PAGE);
                            pageInfoList.add(pageInfo);
                        }
                    } else {
                        chapterInfo.setPageOffset(1);
                        PageItem pageInfo = new PageItem();
                        pageInfo.setPosition(-1);
                        pageInfo.setSource(chapterInfo);
                        pageInfo.setPageIndex(1);
                        pageInfo.setPageKind(PageItem.PageKind.PAGE);
                        pageInfoList.add(pageInfo);
                    }
                    chapterInfo.setPages(pageInfoList);
                }
                fileList.add(chapterInfo);
            }
            // Files are stored first because the catalog range check below reads state.getFiles().
            state.setFiles(fileList);

            ArrayList<Catalog> catalogList = new ArrayList<>();
            Catalog[] catalogs = EpubDocument.get().nativeGetCatalog();
            if (null != catalogs) {
                for (Catalog catalog : catalogs) {
                    Bookmark bookmark = EpubDocument.get().nativeGetBookmark(catalog);
                    if (null != bookmark) {
                        // A bookmark outside 0 to files minus one is skipped; with 5 files, a
                        // fileId of 5 or -1 is dropped.
                        if (bookmark.fileId < 0
                                || bookmark.fileId >= state.getFiles().size()) {
                            continue;
                        }
                        int pageNumber = EpubDocument.get().nativeGetPageNumberByBookmark(bookmark);
                        // Only entries with a positive page number are kept, and that number is
                        // stored on the bookmark attached to the catalog entry.
                        if (pageNumber > 0) {
                            bookmark.pageNumber = pageNumber;
                            catalog.bookmark = bookmark;
                            catalogList.add(catalog);
                        }
                    }
                }
            }
            state.setCatalogs(catalogList);
            return Resource.success(state);
        } catch (Throwable e) {
            e.printStackTrace();
            return Resource.error(e.getMessage(), null);
        }
    }

    @Override
    public void onFinished() {
        manager.removeItem(this);
    }
}
