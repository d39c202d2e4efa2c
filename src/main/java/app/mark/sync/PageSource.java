/*
 * Supplies a page as a bitmap with its index and receives touch events for it.
 */
package app.mark.sync;

import android.graphics.Bitmap;
import android.view.MotionEvent;

public interface PageSource {
    Bitmap getPageBitmap();

    int getPageIndex();

    boolean onPageTouch(MotionEvent event);
}
