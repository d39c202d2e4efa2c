/*
 * Holds the reader's shared state: the open book, preferences, current and pending render
 * settings, loaded content and the bookmark list. Its page math turns a file id plus an in-file
 * page into a book-wide page number by adding the page counts of all earlier files, and the
 * catalog lookups search the content's catalog list by that number. Every query returns 0 or null
 * until contentLoaded is true, so content must be set before that flag.
 */
package app.reader.epub.ui;

import android.util.Log;

import com.elnoren.reader.CBook;
import com.elnoren.reader.db.Preference;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;

import java.util.ArrayList;
import java.util.List;

public class ReaderState {
    public CBook book;
    public Preference preference;
    /**
     * 渲染设置
     */
    public RenderSettings renderConfig;
    // 待定的配置
    public RenderSettings pendingConfig;

    public boolean contentLoaded;
    public boolean multiColumn;
    public BookState content;
    /**
     * Starts as CalcEvent.empty() rather than null, so getSettings returns an object even before
     * any setSettings call.
     */
    public CalcEvent settings = CalcEvent.empty();
    public boolean marksFrozen;

    /**
     * 书签
     */
    public List<Bookmark> bookmarks = new ArrayList<>();
    public Bookmark currentBookmark;

    public boolean pageFlipping;

    /**
     * Skips the add when any stored bookmark reports the same location, so each location is kept
     * once and the first stored bookmark wins.
     */
    public void addBookmark(Bookmark bookmark) {
        boolean exists = false;
        for (Bookmark b : bookmarks) {
            if (b.location(bookmark)) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            bookmarks.add(bookmark);
        }
    }

    /**
     * Returns the stored bookmark at the same location, which may be a different object from the
     * argument, or null if none matches.
     */
    public Bookmark findBookmark(Bookmark bookmark) {
        for (Bookmark b : bookmarks) {
            if (b.location(bookmark)) {
                return b;
            }
        }
        return null;
    }

    public void clearBookmarks() {
        bookmarks.clear();
    }

    public Catalog catalogOf(PageItem pageItem) {
        Catalog catalog = null;

        long start = System.currentTimeMillis();
        // Returns null for a null item, a non-PAGE kind, unloaded content or a page number of 0.
        if (pageItem != null && pageItem.getPageKind() == PageItem.PageKind.PAGE && isContentLoaded()) {
            int pageNumber = getPageNumber(pageItem);
            if (pageNumber > 0) {
                List<Catalog> catalogs = content.getCatalogs();
                for (int i = 0; i < catalogs.size(); i++) {
                    Catalog current = catalogs.get(i);
                    int startPage = current.startPage;
                    int endPage = current.endPage;
                    // Example: for catalogs A 1-20, B 5-8 and C 12-15, page 13 first matches A;
                    // the scan then passes B and C, whose starts are at most 13, and returns C.
                    if (pageNumber >= startPage && pageNumber <= endPage) {
                        // 向后取起始页不超过该页的最后一个目录项
                        int j = i + 1;
                        while (j < catalogs.size() && catalogs.get(j).startPage <= pageNumber) {
                            j++;
                        }
                        catalog = catalogs.get(j - 1);
                        break;
                    } else if (endPage > pageNumber) {
                        break;
                    }
                }
            }
        }

        Log.i("EPUB_READER", "get catalog time : " + (System.currentTimeMillis() - start));
        return catalog;
    }

    /**
     * Same search as catalogOf, but the page number comes from a bookmark through toPageNumber.
     */
    public Catalog findCatalog(Bookmark bookmark) {
        if (bookmark != null && isContentLoaded()) {
            int pageNumber = toPageNumber(bookmark);
            if (pageNumber > 0) {
                List<Catalog> catalogs = content.getCatalogs();
                for (int i = 0; i < catalogs.size(); i++) {
                    Catalog catalog = catalogs.get(i);
                    int startPage = catalog.startPage;
                    int endPage = catalog.endPage;
                    if (pageNumber >= startPage && pageNumber <= endPage) {
                        // 向后取起始页不超过该页的最后一个目录项
                        int j = i + 1;
                        while (j < catalogs.size() && catalogs.get(j).startPage <= pageNumber) {
                            j++;
                        }
                        return catalogs.get(j - 1);
                    } else if (endPage > pageNumber) {
                        break;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Example: with files of 10 and 8 pages, a bookmark with fileId 1 and pageNumber 3 gives 10 +
     * 3 = 13. Returns 0 when content is not loaded, the bookmark is null or its pageNumber is not
     * positive; fileId must not exceed the file count, or the list lookup throws.
     */
    public int toPageNumber(Bookmark bookmark) {
        int successive = 0;
        if (isContentLoaded() && bookmark != null && bookmark.pageNumber > 0) {
            for (int i = 0; i < bookmark.fileId; i++) {
                successive += content.getFiles().get(i).getPages().size();
            }
            successive += bookmark.pageNumber;
        }
        return successive;
    }

    /**
     * Adds the item's page index to the page counts of the earlier files; with fileId 0 and index
     * 0 the result is 0, which catalogOf treats as no page.
     */
    public int getPageNumber(PageItem pageItem) {
        long start = System.currentTimeMillis();
        int successive = 0;
        if (pageItem != null && pageItem.getPageKind() == PageItem.PageKind.PAGE && isContentLoaded()) {
            for (int i = 0; i < pageItem.getSource().getFileId(); i++) {
                successive += content.getFiles().get(i).getPages().size();
            }
            successive += pageItem.getPageIndex();
        }

        Log.i("EPUB_READER", "get page number time : " + (System.currentTimeMillis() - start));
        return successive;
    }

    /**
     * Adds up every file's page count, giving 0 before content is loaded.
     */
    public int getTotalPages() {
        int total = 0;
        if (isContentLoaded()) {
            for (ChapterInfo chapterInfo : content.getFiles()) {
                total += chapterInfo.getPages().size();
            }
        }
        return total;
    }

    /**
     * True while a RenderSettings waits in pendingConfig, until setPendingConfig(null) clears it.
     */
    public boolean hasPendingConfig() {
        return pendingConfig != null;
    }

    public RenderSettings getRenderConfig() {
        return renderConfig;
    }

    public RenderSettings getPendingConfig() {
        return pendingConfig;
    }

    public Bookmark getCurrentBookmark() {
        return currentBookmark;
    }

    public CBook getBook() {
        return book;
    }

    public BookState getContent() {
        return content;
    }

    public CalcEvent getSettings() {
        return settings;
    }

    public Preference getPreference() {
        return preference;
    }

    public boolean isContentLoaded() {
        return contentLoaded;
    }

    public boolean isMarksFrozen() {
        return marksFrozen;
    }

    public void setCurrentBookmark(Bookmark currentBookmark) {
        this.currentBookmark = currentBookmark;
    }

    public void setRenderConfig(RenderSettings renderConfig) {
        this.renderConfig = renderConfig;
    }

    public void setPendingConfig(RenderSettings pendingConfig) {
        this.pendingConfig = pendingConfig;
    }

    public void setBook(CBook book) {
        this.book = book;
    }

    public void setPreference(Preference preference) {
        this.preference = preference;
    }

    public void setContent(BookState content) {
        this.content = content;
    }

    public void setContentLoaded(boolean contentLoaded) {
        this.contentLoaded = contentLoaded;
    }

    public boolean isMultiColumn() {
        return multiColumn;
    }

    public void setMultiColumn(boolean multiColumn) {
        this.multiColumn = multiColumn;
    }

    public void setSettings(CalcEvent settings) {
        this.settings = settings;
    }

    public void setMarksFrozen(boolean marksFrozen) {
        this.marksFrozen = marksFrozen;
    }

    public boolean isPageFlipping() {
        return pageFlipping;
    }

    public void setPageFlipping(boolean pageFlipping) {
        this.pageFlipping = pageFlipping;
    }
}
