/*
 * Saves a downloaded thumbnail to the cache path held in url, as requested by
 * ChannelAdapter.getThumbBitmap when no scaling applies; a null bitmap writes nothing and the
 * adapter is not refreshed.
 */
package app.contentcenter.ui;

import android.graphics.Bitmap;
import android.view.View;

import app.image.loader.SimpleLoadListener;
import app.util.AppUtils;

public class ThumbImageLoadListener extends SimpleLoadListener {
	public final ChannelAdapter adapter;
	public final String url;

	public ThumbImageLoadListener(ChannelAdapter adapter, String url) {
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
