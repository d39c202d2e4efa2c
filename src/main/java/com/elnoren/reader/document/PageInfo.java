/*
 * Identifies a page by type and number. It carries the loaded page holder and the reading record
 * along, but neither takes part in equality.
 */
package com.elnoren.reader.document;

import app.reader.page.BookPageHolder;

/**
 * A page of a book as the reader engine addresses it: its number (from 1) and its page type.
 * Two PageInfos of the same type and number are equal (the page cache is keyed by them).
 */
public class PageInfo {
    public int pageNo;
    public int pageType;
    /** The decoded page shown for this position, once loaded. */
    public BookPageHolder mBookPageInfo;
    /** The EPUB/TXT reading record of this position. */
    public BookPagesInfo bookPagesInfo;

    public PageInfo() {
    }

    public PageInfo(int pageType, int pageNo) {
        this.pageType = pageType;
        this.pageNo = pageNo;
    }

    @Override
    public boolean equals(Object o) {
        // Only pageNo and pageType are compared; two PageInfos with different holders or records
        // still match.
        return o instanceof PageInfo && ((PageInfo) o).pageNo == pageNo && ((PageInfo) o).pageType == pageType;
    }

    @Override
    public int hashCode() {
        // Type 6, page 12 hashes to 600012. Pairs get distinct hashes while pageNo is below
        // 100000, and equal objects always share a hash.
        return pageType * 100000 + pageNo;
    }
}
