/*
 * Holds a page's BitmapData plus optional header and footer strings. getBitmap produces the bitmap
 * to display, drawing those strings onto a copy, and getMaxSize reports the decoded size.
 */
package com.elnoren.reader.document;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import app.reader.page.BookReader;

/**
 * A page's image as shown: the engine's bitmap, with the chapter title above and the page
 * number below for EPUB/TXT pages.
 */
public class BitmapInfo {
    public BitmapData mBitmapData;
    public String header;
    public String footer;
    public BookReader reader;

    public BitmapInfo(BookReader reader) {
        this.reader = reader;
    }

    public void setBitmapData(BitmapData data) {
        mBitmapData = data;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public Bitmap getBitmap() {
        // Null when nothing is decoded or the bitmap has been recycled.
        if (mBitmapData == null || mBitmapData.isEmpty()) {
            return null;
        }
        Bitmap bitmap = mBitmapData.getBitmap();
        if (header != null || footer != null) {
            // Draws on a mutable ARGB_8888 copy, so the stored bitmap stays unmarked. Each call
            // makes a new copy; with neither string set, the stored bitmap itself is returned.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFF808080);
            // The text scales with the page. A 1000 px tall page gives 20 px text, with the header
            // starting 20 px from the left and its baseline at 30 px.
            paint.setTextSize(bitmap.getHeight() / 50f);
            if (header != null) {
                canvas.drawText(header, paint.getTextSize(), paint.getTextSize() * 1.5f, paint);
            }
            if (footer != null) {
                // Right-aligned: the footer ends one text size from the right edge, with its
                // baseline half a text size above the bottom (10 px on a 1000 px page).
                canvas.drawText(footer, bitmap.getWidth() - paint.measureText(footer) - paint.getTextSize(), bitmap.getHeight() - paint.getTextSize() / 2, paint);
            }
        }
        return bitmap;
    }

    /** The page's size as decoded; unknown (-1, -1) before. */
    public PointF getMaxSize() {
        if (mBitmapData == null || mBitmapData.mBitmapOptions == null) {
            return new PointF(-1, -1);
        }
        return new PointF(mBitmapData.mBitmapOptions.outWidth, mBitmapData.mBitmapOptions.outHeight);
    }
}
