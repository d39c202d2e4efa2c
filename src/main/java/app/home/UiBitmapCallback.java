/*
 * Icon callback for WebViewerFragment that posts the bitmap to the UI thread in a
 * SetCoverRunnable, since loads may complete on another thread.
 */
package app.home;

import android.graphics.Bitmap;

public class UiBitmapCallback implements BitmapCallback {

    public final WebViewerFragment owner;

    public UiBitmapCallback(WebViewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap) {
        owner.getActivity().runOnUiThread(new SetCoverRunnable(this, bitmap));
    }

}
