package app.download.util;

/**
 * 下载服务相关的常量。
 */

public class DownloadActions {

	/**
	 * 下载服务的类名。
	 */
	public static String SERVICE_CLASS_NAME = "com.elnoren.download.service.DownloadService";



	/**
	 * 表示封面下载完成的Action。
	 */
	public static String ACTION_COVER_FINISHED = "com.elnoren.download.COVER_FINISHED";
}
