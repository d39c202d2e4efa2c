/*
 * Deletes files in the cached icon directory whose last modification is more than five days old.
 */
package app.rss.task;

import java.io.File;

import app.asynctask.AsyncTask2;
import app.cache.AppDirectoryCache;

public class IconCacheCleanTask extends AsyncTask2<Void, Void, Void> {
	
	/**
	 * Five days in milliseconds: 5 × 24 × 3600 × 1000 = 432,000,000.
	 */
	public final long maxAgeMillis = 5L * 24L * 3600L * 1000L;

	@Override
	public Void doInBackground(Void... params) {
		File iconDir = AppDirectoryCache.getInstance().getDirectory("icon");
		if (iconDir.exists()) {
			File[] files = iconDir.listFiles();
			// listFiles returns null when the path is not a directory or cannot be read, and in
			// that case the loop is skipped.
			if (files != null) {
				for (File file : files) {
					long fileAge = System.currentTimeMillis() - file.lastModified();
					if (fileAge > maxAgeMillis) {
						file.delete();
					}
				}
			}
		}

		return null;
	}
	
}
