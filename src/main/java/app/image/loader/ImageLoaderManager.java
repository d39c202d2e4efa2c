/*
 * Wraps the library's shared ImageLoader behind app-level types, so callers pass DisplayOptions,
 * ImageSize, LoadListener and ProgressListener instead of library classes. Each display or load
 * method converts its arguments through the convert helpers and forwards them to the loader, and
 * each helper maps null to null. Library callbacks come back through the adapter classes, which
 * call convertFailure to turn a library failure into a LoadFailure. The local-file loaders turn a
 * path into a file URI and load it synchronously, returning null when the path is empty or the
 * file does not exist.
 */
package app.image.loader;

import app.download.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

public class ImageLoaderManager {
	
	public static ImageLoaderManager instance;
	
	/**
	 * Creates the shared manager on first use; synchronization stops two threads making their
	 * first call at once from each building one.
	 */
	public static synchronized ImageLoaderManager getInstance() {
		if (instance == null) {
			instance = new ImageLoaderManager();
		}
		return instance;
	}
	
	public ImageLoader imageLoader;
	
	/**
	 * Every manager holds the library's single ImageLoader, so all of them act on the same loader
	 * and caches.
	 */
	public ImageLoaderManager() {
		imageLoader = ImageLoader.getInstance();
	}
	
	public ImageLoader getImageLoader() {
		return imageLoader;
	}
	
	
	/**
     * 显示图片到指定的ImageView
     */
	public void displayImage(String uri, ImageView imageAware) {
		imageLoader.displayImage(uri, imageAware);
	}
	
	/**
	 * Null options or listeners reach the library as null.
	 */
	public void displayImageWithListeners(
			String uri, ImageView imageAware, DisplayOptions options, LoadListener listener, ProgressListener progressListener) {
		imageLoader.displayImage(uri, imageAware, convertOptions(options), convertListener(listener), convertProgressListener(progressListener));
	}
	
	
	/**
	 * 加载图像（本地）
	 */
	public Bitmap loadLocalBitmap(String uri) {
		// An empty path returns null before any File is created.
		if (StringUtils.isEmpty(uri)) {
			return null;
		}
		File file = new File(uri);
		if (file.exists()) {
			String urlstr = Uri.fromFile(file).toString();
			return imageLoader.loadImageSync(urlstr);
		}
		return null;
	}
	/**
	 * 加载图像
	 */
	public Bitmap loadBitmap(String uri) {
		// Unlike loadLocalBitmap, the string goes to the loader unchanged, with no emptiness or
		// existence check.
		return imageLoader.loadImageSync(uri);
	}
	
	/**
	 * 加载指定大小的本地图像
	 */
	public Bitmap loadBitmapScaled(String uri, ImageSize imageSize) {
		if (StringUtils.isEmpty(uri)) {
			return null;
		}
		File file = new File(uri);
		if (file.exists()) {
			String urlstr = Uri.fromFile(file).toString();
			return imageLoader.loadImageSync(urlstr, convertSize(imageSize));
		}
		return null;
	}
	
	public void loadImage(String uri, LoadListener listener) {
		imageLoader.loadImage(uri, convertListener(listener));
	}
	
	public void loadImageWithOptions(String uri, DisplayOptions options, LoadListener listener) {
		imageLoader.loadImage(uri, convertOptions(options), convertListener(listener));
	}
	
	/**
	 * 加载指定大小的图像
	 */
	public void loadImageScaled(
			String uri, ImageSize targetImageSize, DisplayOptions options, LoadListener listener, ProgressListener progressListener) {
		imageLoader.loadImage(uri, convertSize(targetImageSize), convertOptions(options), convertListener(listener), convertProgressListener(progressListener));
	}
	
	
	/**
	 * Copies each DisplayOptions value onto a new library builder, setting both the resource id
	 * and the drawable for each of the three placeholder states.
	 */
	public final DisplayImageOptions convertOptions(DisplayOptions options) {
		if (options == null) {
			return null;
		}
		
		int stubImage = options.getLoadingResId();
		int imageForEmptyUri = options.getEmptyResId();
		int imageOnFail = options.getFailResId();
		boolean cacheInMemory = options.isCacheInMemory();
		boolean cacheOnDisc = options.isCacheOnDisk();
		
		Drawable stubImageDrawable = options.getLoadingDrawable();
		Drawable imageForEmptyUriDrawable = options.getEmptyDrawable();
		Drawable imageOnFailDrawable = options.getFailDrawable();
		
		BitmapFactory.Options decodingOptions = options.getDecodingOptions();
		int delayBeforeLoading = options.getDelayBeforeLoading();
		
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(stubImage);
		builder.showImageOnLoading(stubImageDrawable);
		builder.showImageOnFail(imageOnFail);
		builder.showImageOnFail(imageOnFailDrawable);
		builder.showImageForEmptyUri(imageForEmptyUri);
		builder.showImageForEmptyUri(imageForEmptyUriDrawable);
		builder.delayBeforeLoading(delayBeforeLoading);
		builder.decodingOptions(decodingOptions);
		builder.cacheInMemory(cacheInMemory);
		builder.cacheOnDisk(cacheOnDisc);
		
		DisplayImageOptions built = builder.build();
		return built;
	}
	
	public final ImageLoadingListener convertListener(LoadListener listener) {
		if (listener == null) {
			return null;
		}
		return new LoadListenerAdapter(this, listener);
	}
	
	public final ImageLoadingProgressListener convertProgressListener(ProgressListener listener) {
		if (listener == null) {
			return null;
		}
		return new ProgressListenerAdapter(this, listener);
	}
	
	/**
	 * Maps the library failure type onto the LoadFailure.FailReason of the same name and keeps the
	 * original cause; any type not listed here leaves the reason null.
	 */
	public final LoadFailure convertFailure(FailReason failReason) {
		if (failReason == null) {
			return null;
		}
		LoadFailure.FailReason reason1;
		FailReason.FailType failType = failReason.getType();
		switch (failType) {
		case IO_ERROR:
			reason1 = LoadFailure.FailReason.IO_ERROR;
			break;
		case DECODING_ERROR:
			reason1 = LoadFailure.FailReason.DECODING_ERROR;
			break;
		case NETWORK_DENIED:
			reason1 = LoadFailure.FailReason.NETWORK_DENIED;
			break;
		case OUT_OF_MEMORY:
			reason1 = LoadFailure.FailReason.OUT_OF_MEMORY;
			break;
		case UNKNOWN:
			reason1 = LoadFailure.FailReason.UNKNOWN;
			break;
		default:
			reason1 = null;
			break;
		}
		
		return new LoadFailure(reason1, failReason.getCause());
	}
	
	public final com.nostra13.universalimageloader.core.assist.ImageSize convertSize(ImageSize size) {
		if (size == null) {
			return null;
		}
		// The reserved value goes in as the third constructor argument.
		return new com.nostra13.universalimageloader.core.assist.ImageSize(size.getWidth(), size.getHeight(), size.getReserved());
	}
}
