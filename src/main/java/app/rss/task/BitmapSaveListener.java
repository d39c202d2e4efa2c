/*
 * Writes a finished image load to a fixed file. Only onComplete does anything: it saves the bitmap
 * to the path of targetFile, while the start, cancel and failure callbacks are empty.
 */
package app.rss.task;

import android.graphics.Bitmap;
import android.view.View;

import app.image.loader.LoadFailure;
import app.image.loader.LoadListener;
import app.util.AppUtils;

import com.gartetor.logic.RssDownloadService;

import java.io.File;

/**
 * 将加载完成的图片保存到目标文件
 */
public class BitmapSaveListener implements LoadListener {
	public final RssDownloadService.DownloadTaskManager downloadTask;
	public final File targetFile;

	public BitmapSaveListener(RssDownloadService.DownloadTaskManager downloadTask,
			File targetFile) {
		this.downloadTask = downloadTask;
		this.targetFile = targetFile;
	}

	@Override
	public void onStarted(String imageUri, View view) {
	}
	@Override
	public void onComplete(String imageUri, View imageView, Bitmap loadedImage) {
		// A null bitmap is skipped, so no file is written for that load.
		if (loadedImage == null) {
			return;
		} else {
			AppUtils.saveBitmap(loadedImage, targetFile.toString());
		}
	}
	@Override
	public void onCancelled(String imageUri, View view) {
	}
	@Override
	public void onFailed(String imageUri, View imageView, LoadFailure failure) {
	}
}
