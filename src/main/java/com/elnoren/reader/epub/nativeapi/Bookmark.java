/*
 * Value holder for a place in the book. copy gives an independent Bookmark, and location compares
 * places while ignoring pageNumber, which depends on layout.
 */
package com.elnoren.reader.epub.nativeapi;

/**
 * A place in an EPUB: the spine file, the content (paragraph) in it and the character offset in
 * that content. pageNumber is the 1-based page of the file the place falls on under the current
 * layout, 0 while unknown.
 */
public class Bookmark {

    public int fileId;
    public int contentId;
    public int offset;
    public int pageNumber;

    public Bookmark copy() {
        Bookmark copy = new Bookmark();
        copy.fileId = fileId;
        copy.contentId = contentId;
        copy.offset = offset;
        copy.pageNumber = pageNumber;
        return copy;
    }

    /** Whether the other bookmark points at the same place. */
    public boolean location(Bookmark other) {
        // pageNumber is left out because the same place can fall on a different page after a
        // relayout; a null other is never the same place.
        return other != null && other.fileId == fileId && other.contentId == contentId && other.offset == offset;
    }

    /** Back to the start of the book. */
    public void reset() {
        fileId = 0;
        contentId = 0;
        offset = 0;
        pageNumber = 0;
    }
}
