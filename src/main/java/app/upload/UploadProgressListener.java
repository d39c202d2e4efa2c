/*
 * Adapter that turns each byte count from the multipart entity into a progress update on its
 * UploadTask. It narrows the long count to int.
 */
package app.upload;

import app.upload.stream.ProgressMultipartEntity;

public class UploadProgressListener implements ProgressMultipartEntity.ProgressListener {
	public final UploadTask uploadTask;

	public UploadProgressListener(UploadTask uploadTask) {
		this.uploadTask = uploadTask;
	}

	@Override
	public void onProgress(long numBytes) {
		UploadTask.dispatchProgress(uploadTask, new Integer[] { (int) numBytes });
	}

}
