/*
 * Checked DownloadException subtype for network failures during a download.
 */
package app.download.exception;

public class DownloadNetworkException extends DownloadException {
	public static final long serialVersionUID = 1L;
	public DownloadNetworkException(String message) {
		super(message);
	}
}
