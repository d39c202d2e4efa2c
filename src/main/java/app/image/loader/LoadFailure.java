/*
 * Pairs a failure reason with the throwable behind it; convertFailure builds it from a library
 * failure, and reason is null for a type it does not map.
 */
package app.image.loader;

public class LoadFailure {
	
	/** 加载失败原因 */
	final public FailReason reason;
	/** 加载失败时的异常 */
	final public Throwable cause;
	

	public LoadFailure(FailReason reason, Throwable cause) {
		this.reason = reason;
		this.cause = cause;
	}


	/** 加载失败原因 */
	public static enum FailReason {
		/** 它发生在IO错误（来自网络或本地文件的读取） */
		IO_ERROR,
		/** 它发生在根据URI显示图像时，有一个解码错误 */
		DECODING_ERROR,
		/** 它发生在下载请求被拒绝（无网络连接）并且没有图片缓存可用时 */
		NETWORK_DENIED,
		/** 它发生在发生内存溢出时 */
		OUT_OF_MEMORY,
		/** 它发生在发生未知错误时 */
		UNKNOWN
	}
}
