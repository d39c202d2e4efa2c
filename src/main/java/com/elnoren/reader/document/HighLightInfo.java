/*
 * Boxes use image pixels, so drawing at another size scales them: x 100 on a 1000 px wide image
 * lies at x 50 when shown 500 px wide.
 */
package com.elnoren.reader.document;

import android.graphics.RectF;

/**
 * A text highlight on a PDF page: its boxes in the pixels of the page image it was made on
 * (imgWidth by imgHeight).
 */
public class HighLightInfo {
    public int pageNo;
    public int pageType;
    public int imgWidth;
    public int imgHeight;
    public RectF[] boxes;
}
