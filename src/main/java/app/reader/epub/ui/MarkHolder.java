/*
 * Holds bookmark and page-mark lists and creates an empty list on the first read, so the getters
 * never return null.
 */
package app.reader.epub.ui;

import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.PageMark;

import java.util.ArrayList;
import java.util.List;

public class MarkHolder {
    public List<BookMarks> bookMarks;
    public List<PageMark> pageMarks;

    public List<BookMarks> getBookMarks() {
        if (bookMarks == null) {
            bookMarks = new ArrayList<>();
        }
        return bookMarks;
    }

    public List<PageMark> getPageMarks() {
        if (pageMarks == null) {
            pageMarks = new ArrayList<>();
        }
        return pageMarks;
    }

    /**
     * Null may be set here; the next getter call replaces it with a new empty list.
     */
    public void setBookMarks(List<BookMarks> bookMarks) {
        this.bookMarks = bookMarks;
    }

    public void setPageMarks(List<PageMark> pageMarks) {
        this.pageMarks = pageMarks;
    }
}
