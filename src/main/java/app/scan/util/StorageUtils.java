/*
 * Reads storage root paths from the EXTERNAL_STORAGE and SECONDARY_STORAGE environment variables,
 * returning a File, or null when the variable is unset or empty.
 */
package app.scan.util;

import android.text.TextUtils;

import java.io.File;

public class StorageUtils {
	public static File getExternalStorage() {
		return getStorageDir("EXTERNAL_STORAGE");
	}
	public static File getSecondaryStorage() {
		return getStorageDir("SECONDARY_STORAGE");
	}
	public static String getEnv(String name) {
		return System.getenv(name);
	}
	public static File getStorageDir(String name) {
		String path = getEnv(name);
		if (!TextUtils.isEmpty(path))
			return new File(path);
		return null;
	}
}
