/*
 * Holds the display settings for one image request: placeholder resource ids and drawables for the
 * loading, failure and empty-URI states, memory and disk caching flags, bitmap decoding options
 * and a delay before loading. Values are set on a Builder, through its public fields or its two
 * chained cache setters. build() then copies each field into the final fields here through the
 * Builder's static accessors. ImageLoaderManager.convertOptions later reads them back through the
 * getters to fill the library's own options object.
 */
package app.image.loader;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

/**
 * 显示图像参数配置
 */
public class DisplayOptions {

	/**
	 * The resource id and the drawable for each state are kept side by side, and convertOptions
	 * passes both forms to the library.
	 */
	public final int loadingResId;
	public final int failResId;
	public final int emptyResId;
	public final Drawable loadingDrawable;
	public final Drawable failDrawable;
	public final Drawable emptyDrawable;
	public final boolean cacheInMemory;
	public final boolean cacheOnDisk;
	/**
	 * The final modifier fixes only the reference; the Options object stays mutable and is the
	 * same instance the Builder held, so every DisplayOptions built from one Builder shares it.
	 */
	public final BitmapFactory.Options decodingOptions;
	public final int delayBeforeLoading;

	public int getLoadingResId() {
		return loadingResId;
	}

	public int getFailResId() {
		return failResId;
	}

	public int getEmptyResId() {
		return emptyResId;
	}

	public Drawable getLoadingDrawable() {
		return loadingDrawable;
	}

	public Drawable getFailDrawable() {
		return failDrawable;
	}

	public Drawable getEmptyDrawable() {
		return emptyDrawable;
	}

	public boolean isCacheInMemory() {
		return cacheInMemory;
	}

	public boolean isCacheOnDisk() {
		return cacheOnDisk;
	}

	public BitmapFactory.Options getDecodingOptions() {
		return decodingOptions;
	}

	public int getDelayBeforeLoading() {
		return delayBeforeLoading;
	}

	/**
	 * Every value is read once here, so changing the Builder after build() does not reach this
	 * object, except through the shared decoding options.
	 */
	public DisplayOptions(Builder builder) {
		this.loadingResId = Builder.getLoadingResId(builder);
		this.failResId = Builder.getFailResId(builder);
		this.emptyResId = Builder.getEmptyResId(builder);
		this.loadingDrawable = Builder.getLoadingDrawable(builder);
		this.failDrawable = Builder.getFailDrawable(builder);
		this.emptyDrawable = Builder.getEmptyDrawable(builder);
		this.cacheInMemory = Builder.isCacheInMemory(builder);
		this.cacheOnDisk = Builder.isCacheOnDisk(builder);
		this.decodingOptions = Builder.getDecodingOptions(builder);
		this.delayBeforeLoading = Builder.getDelayBeforeLoading(builder);
	}

	/**
	 * Only the two cache flags have chained setters; other values are assigned to the public
	 * fields before build(). Defaults are ids and delay 0, drawables null, both caches off and a
	 * fresh decoding options object.
	 */
	public static class Builder {
		public int loadingResId = 0;
		public int failResId = 0;
		public int emptyResId = 0;
		public Drawable loadingDrawable = null;
		public Drawable failDrawable = null;
		public Drawable emptyDrawable = null;
		public boolean cacheInMemory = false;
		public boolean cacheOnDisk = false;
		public BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
		public int delayBeforeLoading = 0;

		public static int getLoadingResId(Builder b) {
			return b.loadingResId;
		}

		public static int getFailResId(Builder b) {
			return b.failResId;
		}

		public static int getEmptyResId(Builder b) {
			return b.emptyResId;
		}

		public static Drawable getLoadingDrawable(Builder b) {
			return b.loadingDrawable;
		}

		public static Drawable getFailDrawable(Builder b) {
			return b.failDrawable;
		}

		public static Drawable getEmptyDrawable(Builder b) {
			return b.emptyDrawable;
		}

		public static boolean isCacheInMemory(Builder b) {
			return b.cacheInMemory;
		}

		public static boolean isCacheOnDisk(Builder b) {
			return b.cacheOnDisk;
		}

		public static BitmapFactory.Options getDecodingOptions(Builder b) {
			return b.decodingOptions;
		}

		public static int getDelayBeforeLoading(Builder b) {
			return b.delayBeforeLoading;
		}

		/**
		 * 缓存在内存缓存中
		 */
		public Builder cacheInMemory(boolean cacheInMemory) {
			this.cacheInMemory = cacheInMemory;
			return this;
		}

		/**
		 * 缓存在磁盘缓存中
		 */
		public Builder cacheOnDisk(boolean cacheOnDisk) {
			this.cacheOnDisk = cacheOnDisk;
			return this;
		}

		/**
		 * Each call makes a new DisplayOptions from the Builder's current values.
		 */
		public DisplayOptions build() {
			return new DisplayOptions(this);
		}
	}
}
