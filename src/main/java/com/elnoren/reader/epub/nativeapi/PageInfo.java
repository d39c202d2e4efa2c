/*
 * Holds a drawn page's start place, text and media, and finds the media under a point.
 */
package com.elnoren.reader.epub.nativeapi;

/** What the engine reports about a page it drew: where it starts, its text and its media. */
public class PageInfo {

    public Bookmark bookmark = new Bookmark();
    public PageTextInfo textInfo;
    public PageMediaInfo[] mediaArr;

    /** The media whose box holds the point, or null. */
    public PageMediaInfo doubleClickPageMediaInfo(int x, int y) {
        // Returns the first media in array order whose box holds the point; a null array or a null
        // box never matches.
        if (mediaArr != null) {
            for (PageMediaInfo media : mediaArr) {
                if (media.rect != null && media.rect.contains(x, y)) {
                    return media;
                }
            }
        }
        return null;
    }
}
