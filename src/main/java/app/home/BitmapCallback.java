/*
 * Receives a menu icon bitmap once it is read from disk or downloaded.
 */
package app.home;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
