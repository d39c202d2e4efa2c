/*
 * Thin wrappers over BitmapFactory for decoding, plus downscaled decoding and scaling into new
 * ARGB_8888 bitmaps.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Decoding and scaling of bitmaps.
 */
public class BitmapUtils {

    public static Bitmap decodeBytes(byte[] data) {
        // Decodes the whole array. BitmapFactory returns null when the bytes are not an image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static Bitmap loadFromFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Decodes the file subsampled by a power of two, so that it stays at least width x height.
     */
    public static Bitmap decodeFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles while both halves stay at or above the target. A 1000x800 file for 200x200 gives
        // 2, then 4 (250x200), and stops because 125 < 200.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // The second pass decodes at the chosen power-of-two sample size.
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A new bitmap of the given size holding the source scaled to it; the source stays as it is.
     */
    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A null source rect draws the whole bitmap. FILTER_BITMAP_FLAG smooths the scaled pixels.
        new Canvas(result).drawBitmap(bitmap, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        // Multiplies before dividing to keep the aspect ratio: 400x300 to width 200 gives height
        // 300 * 200 / 400 = 150.
        return resize(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth());
    }

    public static Bitmap scaleToHeight(Bitmap bitmap, int height) {
        return resize(bitmap, bitmap.getWidth() * height / bitmap.getHeight(), height);
    }
}
