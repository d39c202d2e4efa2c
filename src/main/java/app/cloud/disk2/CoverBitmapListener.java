/*
 * Shows a finished image in the given cloud disk view's image view, then writes the same bitmap to
 * imagePath so it is kept as a local copy.
 */
package app.cloud.disk2;

import app.image.loader.SimpleLoadListener;
import app.util.AppUtils;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.cloud.view.CloudDiskView;

public class CoverBitmapListener extends SimpleLoadListener {

	/**
	 * 显示图片的云盘视图
	 */
	public final CloudDiskView diskView;
	/**
	 * 图片的本地路径
	 */
	public final String imagePath;

	/**
	 * 创建一个新的实例 CoverBitmapListener.
	 * @param diskView 显示图片的云盘视图
	 * @param imagePath 图片的本地路径
	 */
	public CoverBitmapListener(CloudDiskView diskView, String imagePath) {
		this.diskView = diskView;
		this.imagePath = imagePath;
	}

	@Override
	public void onComplete(String imageUri, View view, Bitmap bitmap) {
		// A null bitmap leaves the view as it was and writes no file.
		if (bitmap != null) {
			// 设置图片
			CloudDiskView.getImageView(diskView).setImageBitmap(bitmap);
			// 缓存
			AppUtils.saveBitmap(bitmap, imagePath);
		}
	}
	
}
