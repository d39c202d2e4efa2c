/*
 * Memory cache of cover bitmaps keyed by book ssid that fills itself from disk: on a miss get
 * decodes the book's cover file and stores it. Running out of memory while decoding is logged and
 * the lookup returns null; get is synchronized, so callers on different threads take turns.
 */
package app.bookshelf;

import app.base.util.Logger;
import app.book.base.util.MemoryCache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.document.parse.CoverFileUtils;

import java.io.File;

public class BookCoverCache extends MemoryCache<String, Bitmap> {

	public BookCoverCache(int size) {
		super(size);
	}

	public synchronized Bitmap get(String key) {
		Bitmap bitmap = super.get(key);
		if (bitmap == null) {
			File file = CoverFileUtils.getCoverFile(key);
			if (file != null && file.exists()) {
				try {
					bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					this.put(key, bitmap);
				} catch (OutOfMemoryError error) {
					Logger.error("CoverBitmapCache", "OutOfMemoryError");
				}
			}
		}
		return bitmap;
	}
}
