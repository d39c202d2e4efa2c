/*
 * Callbacks for image load events, delivered from the library through LoadListenerAdapter;
 * SimpleLoadListener provides empty defaults.
 */
package app.image.loader;

import android.graphics.Bitmap;
import android.view.View;

public interface LoadListener {
	
	/**
	 * 开始加载图片
	 */
	public void onStarted(String uri, View view);
	
	/**
	 * 加载图片被取消
	 */
	public void onCancelled(String uri, View view);
	
	/**
	 * 加载图片失败
	 */
	public void onFailed(String uri, View view, LoadFailure failure);
	
	/**
	 * 加载图片完成
	 */
	public void onComplete(String imageUri, View view, Bitmap loadedImage);
}
