/*
 * Saves a downloaded cover to the local cache path held in url, as requested by
 * ChannelAdapter.getThumbBitmap for scaled images; a null bitmap writes nothing and the adapter is
 * not refreshed.
 */
package app.contentcenter.ui;

import android.graphics.Bitmap;
import android.view.View;

import app.image.loader.SimpleLoadListener;
import app.util.AppUtils;

public class CoverImageLoadListener extends SimpleLoadListener {
	public final ChannelAdapter adapter;
	public final String url;

	public CoverImageLoadListener(ChannelAdapter adapter, String url) {
		this.adapter = adapter;
		this.url = url;
	}

	@Override
	public void onComplete(String uri, View view, Bitmap bitmap) {
		if (bitmap != null) {
			AppUtils.saveBitmap(bitmap, url);
		}
	}
}
