/*
 * Pairs a page bitmap with BitmapFactory.Options whose outWidth and outHeight record its size.
 * That size stays known after clearData drops the bitmap.
 */
package com.elnoren.reader.document;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The image of a decoded page and its decode options (its size before scaling).
 */
public class BitmapData {
    public Bitmap mBitmap;
    public BitmapFactory.Options mBitmapOptions;

    public boolean isEmpty() {
        // A recycled bitmap counts as empty too, so callers never hand one on for drawing.
        return mBitmap == null || mBitmap.isRecycled();
    }

    public void setBitmap(Bitmap bitmap) {
        // bitmap must not be null, because its width and height are read at once.
        mBitmap = bitmap;
        mBitmapOptions = new BitmapFactory.Options();
        mBitmapOptions.outWidth = bitmap.getWidth();
        mBitmapOptions.outHeight = bitmap.getHeight();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /** Drops the image; the bitmap itself is recycled by its page. */
    public void clearData() {
        mBitmap = null;
    }
}
