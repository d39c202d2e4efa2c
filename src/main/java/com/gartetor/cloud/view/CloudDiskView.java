/*
 * Fills a disk row from a CloudFile. The name goes to the title at once. The cover is shown from
 * its local icon cache path, or, when that path gives no bitmap, it is fetched by URL with a
 * CoverBitmapListener that is given the row and the path.
 */
package com.gartetor.cloud.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.CachePaths;
import app.cloud.disk2.CoverBitmapListener;
import app.image.loader.ImageLoaderManager;

import com.gartetor.R;
import com.gartetor.cloud.CloudFile;

/**
 * A row of the disk list: the disk's cover and name.
 */
public class CloudDiskView extends LinearLayout {

	public ImageView imageView;
	public TextView titleView;
	public CloudFile cloudFile;

	public CloudDiskView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Static accessor that gives code holding only the row its cover ImageView.
	 */
	public static ImageView getImageView(CloudDiskView view) {
		return view.imageView;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		imageView = (ImageView) findViewById(R.id.ivCover);
		titleView = (TextView) findViewById(R.id.tvTitle);
	}

	public void setCloudFile(CloudFile file) {
		cloudFile = file;
		titleView.setText(file.getName());
		// With no cover URL the image view is left untouched, so a reused row keeps the picture it
		// showed before.
		if (TextUtils.isEmpty(file.getCover())) {
			return;
		}
		// A cover saved before is shown from the local copy; otherwise it is loaded and saved.
		String path = CachePaths.getIconPath(file.getCover());
		Bitmap bitmap = ImageLoaderManager.getInstance().loadLocalBitmap(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			ImageLoaderManager.getInstance().loadImage(file.getCover(), new CoverBitmapListener(this, path));
		}
	}
}
