package app.ui.widget;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart entity that reports the running byte total to the listener while the body is written.
 */
public class ProgressMultipartEntity extends MultipartEntity {
	public ProgressListener listener;

	public ProgressMultipartEntity(HttpMultipartMode mode,
			ProgressListener listener) {
		super(mode);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// Wrapping happens on every writeTo, so each write starts counting again from 0.
		super.writeTo(new ProgressOutputStream(outstream, listener));
	}

	public interface ProgressListener {
		void onProgress(long progress);
	}

	/**
	 * Counts only bytes passed to the two write overrides; the listener gets the cumulative total
	 * after each write and must not be null.
	 */
	public static class ProgressOutputStream extends FilterOutputStream {
		public final ProgressListener listener;
		public long bytesWritten;

		public ProgressOutputStream(OutputStream proxy,
				ProgressListener listener) {
			super(proxy);
			this.listener = listener;
			bytesWritten = 0;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// The count is raised only after the underlying write returns, so a failed write is
			// not counted.
			out.write(b, off, len);
			bytesWritten += len;
			this.listener.onProgress(bytesWritten);
		}

		@Override
		public void write(int oneByte) throws IOException {
			out.write(oneByte);
			bytesWritten += 1;
			this.listener.onProgress(bytesWritten);
		}
	}
}
