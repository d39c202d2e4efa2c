/*
 * Checked DownloadException subtype for storage failures during a download.
 */
package app.download.exception;

public class DownloadStorageException extends DownloadException {

	public static final long serialVersionUID = 1L;

	public DownloadStorageException(String message) {
		super(message);
	}
}
