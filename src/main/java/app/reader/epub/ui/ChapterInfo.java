/*
 * Holds one content file's id, a page offset and its list of pages; ReaderState adds up the sizes
 * of these lists to turn in-file positions into book-wide page numbers.
 */
package app.reader.epub.ui;

import java.util.ArrayList;

public class ChapterInfo {
    public int fileId;
    public int pageOffset;
    public ArrayList<PageItem> list;


    public int getFileId() {
        return fileId;
    }

    public int getPageOffset() {
        return pageOffset;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<PageItem> getPages() {
        return list;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public void setPageOffset(int pageOffset) {
        this.pageOffset = pageOffset;
    }

    public void setPages(ArrayList<PageItem> pages) {
        this.list = pages;
    }
}
