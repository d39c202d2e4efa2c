/*
 * Reads external storage state and free space, and fixes storage paths under its root.
 */
package app.download.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * 存储设备操作类
 */

public class StorageUtils {

	/** 外部存储设备的根目录。 */
	public final static String EXTERNAL_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";


	/** 测试用下载目录。 */
	public final static String TEST_DIR_PATH = EXTERNAL_ROOT_PATH + "testDM/";

	/**
	 * 获取sdcard可用空间大小
	 */
	public static long getAvailableSize() {

		long size = 0;
		String sdcard = Environment.getExternalStorageDirectory().toString();

		try {
			StatFs stat = new StatFs(sdcard);
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// The values are held as long, so the product does not overflow int; 1000 free blocks
			// of 4096 bytes give 4,096,000.
			size = availableBlocks * blockSize;
		} catch (RuntimeException e) {
			// Any runtime failure from StatFs is reported as zero free bytes.
			return 0;
		}

		return size;

	}

	/**
	 * Determines whether the external storage is mounted.
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Determines whether the external storage is available for read and write.
	 */
	public static boolean isExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}





}
