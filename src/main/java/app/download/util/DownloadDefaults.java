/*
 * Holds the default download thread count, a mutable static set to 1.
 */
package app.download.util;

/**
 * 一些默认值。
 */
public class DownloadDefaults {

	public static int DEFAULT_THREAD_COUNT = 1;
}
