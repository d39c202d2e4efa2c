/*
 * Saves each image the loader finishes into the resource cover cache, then asks the adapter for
 * the originating tab to refresh. Only onComplete acts; the cancel, failure and start callbacks
 * are empty, so those rows keep whatever they showed before.
 */
package app.scholarship.search;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.scholarship.ui.ResourceChannelActivity;

import app.cache.CachePaths;
import app.image.loader.LoadFailure;
import app.image.loader.LoadListener;
import app.util.AppUtils;
import app.download.util.StringUtils;

public class CoverLoadListener2 implements LoadListener {
    
    public final ResourceChannelActivity activity;

    public final int tabType;

    public final String coverPath;

    public CoverLoadListener2(ResourceChannelActivity activity, String coverPath, int tabType) {
        this.activity = activity;
        this.coverPath = coverPath;
        this.tabType = tabType;
    }

    @Override
    public void onCancelled(String imageUri, View view) {

    }

    @Override
    public void onComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage == null) {
            return;
        }
        // The cache path comes from the coverPath key given at construction, not from imageUri. An
        // empty path means nothing is saved and nothing is refreshed.
        String destPath = CachePaths.getResourceCoverPath(coverPath);
        if (StringUtils.isEmpty(destPath)) {
            return;
        }
        AppUtils.saveBitmap(loadedImage, destPath, 100);
        // The video tab refreshes the activity's video adapter, and every other tab type refreshes
        // resourceAdapter.
        if (tabType != ResourceChannelActivity.TYPE_VIDEO) {
            activity.resourceAdapter.notifyDataSetChanged();
        } else {
            ResourceChannelActivity.getVideoAdapter(activity).notifyDataSetChanged();
        }
    }

    @Override
    public void onFailed(String imageUri, View view, LoadFailure failReason) {

    }

    @Override
    public void onStarted(String imageUri, View view) {

    }
}
