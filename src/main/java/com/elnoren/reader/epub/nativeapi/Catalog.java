/*
 * Plain field holder for one table-of-contents entry, with the page range and bookmark it covers.
 */
package com.elnoren.reader.epub.nativeapi;

/** One entry of the book's table of contents; level 0 is the top level. */
public class Catalog {

    public int index;
    public int level;
    public String title;
    public int startPage;
    public int endPage;
    public Bookmark bookmark;
}
