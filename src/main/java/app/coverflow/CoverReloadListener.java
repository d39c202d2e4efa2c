/*
 * Listener for banner cover downloads. On a non-null bitmap it saves the image to path, then makes
 * the owner's cover flow lay out again and its adapter rebind, so the redrawn items read the saved
 * file. Start, failure and cancel do nothing.
 */
package app.coverflow;

import app.image.loader.LoadFailure;
import app.image.loader.LoadListener;
import app.util.AppUtils;

import android.graphics.Bitmap;
import android.view.View;

public class CoverReloadListener implements LoadListener {
	public final String path;
    public final RssBannerFragment owner;

    public CoverReloadListener(RssBannerFragment owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override public void onStarted(String imageUri, View view) {
    }

    @Override public void onFailed(String imageUri, View view, LoadFailure failReason) {
    }

    @Override
    public void onComplete(String imageUri, View view, Bitmap bitmap) {
        if (bitmap != null) {
            AppUtils.saveBitmap(bitmap, path);
            owner.coverFlow.requestLayout();
            RssBannerFragment.getAdapter(owner).notifyDataSetChanged();
        }
    }

    @Override public void onCancelled(String imageUri, View view) {
    }
}
