/*
 * Keeps the in-memory model of an opened book: the native EpubInfo, a list of ChapterInfo entries
 * that each own a list of PageItem, and the catalog entries. A chapter's page list is in one of
 * two shapes. It is either a single FILE placeholder or one PAGE item per laid-out page, numbered
 * from 1. Whenever page items are dropped, their bitmaps are detached and recycled. replaceFiles
 * first moves cached bitmaps from old pages to matching new pages, so only bitmaps that found no
 * new owner get recycled.
 */
package app.reader.epub.ui;

import android.graphics.Bitmap;
import android.support.annotation.MainThread;

import com.elnoren.reader.epub.nativeapi.Catalog;
import com.elnoren.reader.epub.nativeapi.EpubInfo;
import com.elnoren.reader.epub.nativeapi.PageInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookState {
    public EpubInfo epubInfo;
    /**
     * Stored apart from files.size(). replaceFiles updates both, but setFiles and setFileCount
     * each change only one of them.
     */
    public int fileCount;              //文件条数
    public ArrayList<ChapterInfo> files = new ArrayList<>();
    public ArrayList<Catalog> catalogs = new ArrayList<>();   //目录数据
    public ArrayList<Object> extras = new ArrayList<>();

    public void setEpubInfo(EpubInfo epubInfo) {
        this.epubInfo = epubInfo;
    }

    public void setFiles(ArrayList<ChapterInfo> files) {
        this.files = files;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public ArrayList<ChapterInfo> getFiles() {
        return files;
    }

    public ArrayList<Catalog> getCatalogs() {
        return catalogs;
    }

    public void setCatalogs(ArrayList<Catalog> catalogs) {
        this.catalogs = catalogs;
    }

    /**
     * Rebuilds the chapter at fileIndex with pageCount PAGE items and stores pageCount as its page
     * offset. Every old item's bitmap is recycled first. A pageCount of 0 leaves the list empty.
     * An out-of-range fileIndex throws from files.get.
     */
    @MainThread
    public void setFilePageCount(int fileIndex, int pageCount) {
        ChapterInfo chapter = files.get(fileIndex);
        chapter.setPageOffset(pageCount);

        ArrayList<PageItem> pages = chapter.getPages();
        // A chapter with no list yet gets a fresh one, so the loops and the final setPages still
        // work.
        if (pages == null) {
            pages = new ArrayList<>();
        }
        for (PageItem page : pages) {
            Bitmap bitmap = page.getBitmap();
            // The page is detached before recycling, so no item keeps a reference to a recycled
            // bitmap.
            page.setBitmap(null);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        pages.clear();
        for (int i = 0; i < pageCount; i++) {
            PageItem page = new PageItem();
            page.setSource(chapter);
            // Page indices are 1-based; getPage subtracts 1 when looking them up.
            page.setPageIndex(i + 1);
            page.setPageKind(PageItem.PageKind.PAGE);
            pages.add(page);
        }
        chapter.setPages(pages);
    }

    @MainThread
    public void replaceFiles(List<ChapterInfo> newFileList) {
        //复制缓存的图片
        Iterator<ChapterInfo> newFiles = newFileList.iterator();
        while (newFiles.hasNext()) {
            for (PageItem newPage : newFiles.next().getPages()) {
                // getPage uses the file id as a position in the current files list. The match
                // therefore needs file ids to equal list positions, which is how LoadBookTask
                // numbers them.
                PageItem oldPage = getPage(newPage.getSource().getFileId(), newPage.getPageIndex());
                if (oldPage != null) {
                    newPage.setBitmap(oldPage.getBitmap());
                    newPage.setPageInfo(oldPage.getPageInfo());
                    // Clearing the old reference is what keeps the recycle loop below from
                    // recycling a bitmap that now belongs to the new page.
                    oldPage.setBitmap(null);
                }
            }
        }
        //回收图片资源
        for (ChapterInfo file : getFiles()) {
            for (PageItem page : file.getPages()) {
                Bitmap bitmap = page.getBitmap();
                page.setBitmap(null);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        setFileCount(newFileList.size());
        // clear plus addAll keeps the same ArrayList instance, so anyone already holding
        // getFiles() sees the new chapters.
        getFiles().clear();
        getFiles().addAll(newFileList);
        // The caller's list is emptied after its items are copied in.
        newFileList.clear();
    }

    /**
     * fileIndex is 0-based and pageNumber is 1-based. For example, getPage(2, 1) returns
     * files[2].pages[0]. Any index out of range on either level returns null.
     */
    public final PageItem getPage(int fileIndex, int pageNumber) {
        if (fileIndex >= 0 && fileIndex < getFiles().size()) {
            ChapterInfo chapter = getFiles().get(fileIndex);
            pageNumber = pageNumber - 1;
            if (pageNumber >= 0 && pageNumber < chapter.getPages().size()) {
                PageItem page = chapter.getPages().get(pageNumber);
                return page;
            }
        }
        return null;
    }

    /**
     * Collapses every chapter back to one FILE placeholder, clearing page info and recycling
     * bitmaps on the way, and then empties the catalogs.
     */
    public void resetPages() {
        for (ChapterInfo chapter : files) {
            for (PageItem page : chapter.getPages()) {
                page.setPageInfo((PageInfo) null);
                Bitmap bitmap = page.getBitmap();
                page.setBitmap(null);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            chapter.getPages().clear();
            PageItem page = new PageItem();
            page.setSource(chapter);
            page.setPageKind(PageItem.PageKind.FILE);
            chapter.getPages().add(page);
        }
        catalogs.clear();
    }

    /**
     * Matches on index and level only and returns the first such entry in list order, or null when
     * none matches.
     */
    public Catalog findCatalog(Catalog target) {
        for (Catalog catalog : getCatalogs()) {
            if (catalog.index == target.index && catalog.level == target.level) {
                return catalog;
            }
        }
        return null;
    }
}
