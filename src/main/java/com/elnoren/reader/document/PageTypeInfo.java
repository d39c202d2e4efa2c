/*
 * A plain holder: a type's pages run from mStartPage for mTotalPage pages.
 */
package com.elnoren.reader.document;

/**
 * The pages of one page type of a book (cover, front matter, body = 6, …): first page and count.
 */
public class PageTypeInfo {
    public int mPageType;
    public int mStartPage;
    public int mTotalPage;
}
