/*
 * Static reader settings: cache width and height, -1 until assigned, and a fixed temporary image
 * file on external storage.
 */
package app.mark.sync;

import android.os.Environment;

import java.io.File;

/**
 * 临时的一些读取配置
 */
public class ReaderTempConfig {
	public static int cacheWidth = -1;
	public static int cacheHeight = -1;
	//缓存到本地的临时图文件
	public static File tempImageFile = new File(Environment.getExternalStorageDirectory(), "elnoren/iLibrary/tempImg/tempReaderImage.bmp");
}
