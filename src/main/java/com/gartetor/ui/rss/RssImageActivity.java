/*
 * Shows one image full-width in a zoomable PhotoView, taking its URL from the imgUrl extra.
 * loadImage first tries the bitmap cached under a path derived from the URL and displays it at
 * once. On a cache miss it hands the URL and cache path to an ImageLoadListener. showBitmap and
 * getProgressBar are static entry points for code that holds only the activity.
 */
package com.gartetor.ui.rss;

import app.base.BaseActivity;
import app.cache.CachePaths;
import app.image.loader.ImageLoaderManager;
import app.rss.channel.ImageLoadListener;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.R;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;

import com.gartetor.widget.PhotoView;

public class RssImageActivity extends BaseActivity {

	public PhotoView photoView = null;
	public String imageUrl;
	public ImageLoaderManager imageLoader;
	public ProgressBar progressBar;
	/**
	 * Images narrower than a quarter of the screen are enlarged by this factor instead of being
	 * stretched to full width.
	 */
	public final int scaleFactor = 4;
	

	public RssImageActivity() {
			this.imageLoader = ImageLoaderManager.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_rss_image);
		photoView = (PhotoView) this.findViewById(R.id.image);
		progressBar=(ProgressBar)this.findViewById(R.id.progress_image);
		imageUrl = getIntent().getStringExtra("imgUrl");
		loadImage();
	}

	public final void loadImage() {
		final String cachePath = CachePaths.getDerivedImagePath(imageUrl);
		Bitmap localCachedBitmap = this.imageLoader
				.loadLocalBitmap(cachePath);
		if (localCachedBitmap != null) {
			fitBitmapToScreen(localCachedBitmap);
			// The spinner is hidden here only on a cache hit; on a miss this method leaves it
			// visible.
			progressBar.setVisibility(View.GONE);
		} else {

			this.imageLoader.loadImage(imageUrl, new ImageLoadListener(
					this, cachePath));
		}
	}
	
	public static void showBitmap(RssImageActivity bImageActivity, Bitmap bm) {
		bImageActivity.fitBitmapToScreen(bm);

	}

	public final void fitBitmapToScreen(Bitmap bm) {
		DisplayMetrics metric = getResources().getDisplayMetrics();
		Rect outRect = new Rect();
		int screenWidth = metric.widthPixels;
		getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		// The visible height excludes the area above the window's visible frame, such as the
		// status bar.
		int visibleHeight = metric.heightPixels - outRect.top;

		int bitmapWidth = bm.getWidth();
		int bitmapHeight = bm.getHeight();
		
		// Example on a 1080-pixel-wide screen: a 200x150 bitmap is under the 270 threshold, so its
		// height becomes 600. A 540x400 bitmap is scaled to fill the width instead, giving
		// 400*1080/540 = 800.
		int fittedHeight = bitmapWidth < screenWidth / scaleFactor ? bitmapHeight
				* scaleFactor
				: bitmapHeight * screenWidth / bitmapWidth;
		
		// The minimum height is the larger of the fitted and visible heights, so a short image
		// still fills the screen.
		if (fittedHeight > visibleHeight) {
			photoView.setMinimumHeight(fittedHeight);
			photoView.setMinimumWidth(screenWidth);
		} else {
			photoView.setMinimumHeight(visibleHeight);
			photoView.setMinimumWidth(screenWidth);
		}

		photoView.setImageBitmap(bm);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.hold, R.anim.alpha_out);
		super.onBackPressed();
	}

	public static ProgressBar getProgressBar(RssImageActivity rssImageActivity){
		return rssImageActivity.progressBar;
	}
}
