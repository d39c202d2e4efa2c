/*
 * Plain holder for one media item of a drawn page; rect is the box that PageInfo tests tapped
 * points against.
 */
package com.elnoren.reader.epub.nativeapi;

import android.graphics.Rect;

/** A picture or other media on a drawn page; type 1 is an image, filePath its path in the book. */
public class PageMediaInfo {

    public int type;
    public String filePath;
    public Rect rect;

    public int getType() {
        return type;
    }

    public String getFilePath() {
        return filePath;
    }
}
