/*
 * Checked exception carrying a message; base for the network and storage download failures.
 */
package app.download.exception;

/**
 * 下载异常。
 */

public class DownloadException extends Exception {

	public static final long serialVersionUID = 1L;
	public String mExtra;

	public DownloadException(String message) {
		super(message);
	}
}
