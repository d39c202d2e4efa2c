/*
 * run takes one of two paths. With no index it streams the whole body into path plus tempSuffix.
 * With setIndex it opens the stored ResumableTask and resumes only when the stored URL matches and
 * the temp file still exists; otherwise it creates a new index from a HEAD length. It then fetches
 * each chunk's missing range into the temp file. Both paths end by renaming the temp file onto
 * path and calling onComplete. Cancelling calls onError, while I/O or network errors call
 * onFailure after the index is saved. Set the listener, the index and sizeConfirmed before
 * execute, because run reads them on the new thread.
 */
package app.download;

import app.download.exception.DownloadNetworkException;
import app.download.util.DownloadDefaults;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import download.index.ResumableTask;

/**
 * Downloads one URL to a file on a thread of its own, through a temp file beside it. With an index
 * set (parent/name/dl.index) the file is fetched in chunks whose progress the index keeps, so a
 * later task for the same URL continues from the stored offsets.
 */
public class DownloadTask implements Runnable {

	public final Context context;
	public final URL url;
	public final String path;
	/**
	 * Defaults to the URL text; it names the thread and is passed to every callback.
	 */
	public String id;
	public DownloadListener listener = new DownloadListener() {
	};
	/**
	 * While indexParent is null, run takes the whole-file path and indexName is unused.
	 */
	public File indexParent;
	public String indexName;
	public String tempSuffix = ".temp";
	/** Set once the user accepted the size warning, so it is not asked again. */
	public boolean sizeConfirmed;
	/**
	 * volatile, so the download thread sees a cancel() made on another thread; the read loops
	 * check it between buffers.
	 */
	public volatile boolean cancelled;
	/**
	 * Total bytes: from the HEAD length, the stored chunk end, or the GET's Content-Length, which
	 * is -1 when the server sends none.
	 */
	public long length;

	public DownloadTask(Context context, String url, String path) throws MalformedURLException {
		this.context = context;
		this.url = new URL(url);
		this.path = path;
		this.id = url;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void setIndex(File parent, String name) {
		this.indexParent = parent;
		this.indexName = name;
	}

	public void execute() {
		Thread thread = new Thread(this, "download " + id);
		thread.setDaemon(true);
		thread.start();
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		File temp = new File(path + tempSuffix);
		ResumableTask index = null;
		try {
			// The temp file sits beside the target, so the final renameTo stays within one folder.
			new File(path).getParentFile().mkdirs();
			if (indexParent == null) {
				listener.onStart(id);
				fetchWhole(temp);
				if (cancelled) {
					listener.onError(id);
					return;
				}
			} else {
				index = ResumableTask.open(indexParent, indexName, true);
				// Resuming needs stored chunks, the same URL and a temp file that is still there;
				// otherwise the stale index is closed and dropped, and a new one is created below.
				boolean resume = index != null && index.getChunkCount() > 0
						&& url.toString().equals(index.getUrl()) && temp.exists();
				if (index != null && !resume) {
					index.closeFile(true);
					index = null;
				}
				if (resume) {
					// The start of the chunk one past the last is taken as the total length.
					// Example: chunks of 400 and 600 bytes starting at 0 and 400 give 1000 for
					// index 2.
					length = index.getChunkStart(index.getChunkCount());
					listener.onResume(id);
				} else {
					listener.onStart(id);
					length = fetchLength();
					// A fresh chunked download must not build on old bytes, so any leftover temp
					// file is removed.
					temp.delete();
					index = ResumableTask.create(indexParent, indexName, url.toString(),
							new File(path).getName(), length, DownloadDefaults.DEFAULT_THREAD_COUNT);
				}
				// Skipped once sizeConfirmed is set; when the listener shows a warning, the index
				// is closed and run returns with no further callback.
				if (!sizeConfirmed && listener.showSizeWarningDialog(id, context,
						index.progressCount.get(), length)) {
					index.closeFile(false);
					return;
				}
				fetchChunks(index, temp);
				if (cancelled) {
					// Saved before closing, so the bytes counted so far are kept for a later task.
					index.save();
					index.closeFile(false);
					listener.onError(id);
					return;
				}
				index.closeFile(true);
			}
			File file = new File(path);
			// The old target is deleted first, because renameTo does not replace an existing file
			// on every platform.
			file.delete();
			if (!temp.renameTo(file)) {
				throw new IOException("can't rename " + temp);
			}
			listener.onComplete(id);
		} catch (IOException | DownloadNetworkException e) {
			// The index is saved on failure as well, so a later task for the same URL can continue
			// from the stored offsets.
			if (index != null) {
				try {
					index.save();
					index.closeFile(false);
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			listener.onFailure(id, e);
		}
	}

	public final long fetchLength() throws IOException, DownloadNetworkException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("HEAD");
		// HEAD only asks for Content-Length; a missing length (-1) is an error below, because the
		// chunks need a known size.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new DownloadNetworkException("HTTP " + conn.getResponseCode() + " for " + url);
		}
		long len = conn.getContentLengthLong();
		conn.disconnect();
		if (len < 0) {
			throw new DownloadNetworkException("no length for " + url);
		}
		return len;
	}

	public final void fetchWhole(File temp) throws IOException, DownloadNetworkException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new DownloadNetworkException("HTTP " + conn.getResponseCode() + " for " + url);
		}
		// May be -1; the end check below is then skipped and any amount of data is accepted.
		length = conn.getContentLengthLong();
		long done = 0;
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(temp);
		try {
			byte[] buf = new byte[8192];
			int n;
			while (!cancelled && (n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				done += n;
				// Progress after every buffer; this path always reports a speed of 0.
				listener.onProgress(id, done, length, 0);
			}
			// A short body with a known length counts as a network error rather than a finished
			// file. Example: Content-Length 1000 but only 900 bytes read throws.
			if (!cancelled && length >= 0 && done < length) {
				throw new DownloadNetworkException("connection closed early for " + url);
			}
		} finally {
			out.close();
			in.close();
		}
	}

	/**
	 * Fetches what each chunk still lacks with a range request, writing it at its place in the
	 * temp file and counting it in the index, which is saved every half second.
	 */
	public final void fetchChunks(ResumableTask index, File temp) throws IOException, DownloadNetworkException {
		// started and startCount measure the speed over this run only, so bytes restored from the
		// index do not inflate it.
		long started = System.currentTimeMillis();
		long saved = started;
		long startCount = index.progressCount.get();
		RandomAccessFile out = new RandomAccessFile(temp, "rw");
		try {
			// Chunks are fetched one after another on this thread; chunks that are already full
			// are skipped.
			for (int i = 0; i < index.getChunkCount() && !cancelled; i++) {
				AtomicInteger done = index.getChunkDownloaded(i);
				int size = index.getChunkSize(i);
				if (done.get() >= size) {
					continue;
				}
				long from = index.getChunkStart(i) + done.get();
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// Asks only for the part of the chunk still missing. Example: start 400, size 600,
				// 100 bytes done gives bytes=500-999.
				conn.setRequestProperty("Range", "bytes=" + from + "-" + (index.getChunkStart(i) + size - 1));
				// Anything but 206 Partial Content is rejected, including a 200 with the whole
				// body, which would be written at the wrong offset.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					throw new DownloadNetworkException("HTTP " + conn.getResponseCode() + " for " + url);
				}
				InputStream in = conn.getInputStream();
				try {
					out.seek(from);
					byte[] buf = new byte[8192];
					int n;
					while (!cancelled && done.get() < size
							&& (n = in.read(buf, 0, Math.min(buf.length, size - done.get()))) > 0) {
						out.write(buf, 0, n);
						done.addAndGet(n);
						long count = index.progressCount.addAndGet(n);
						long now = System.currentTimeMillis();
						// Saves the index at most every 500 ms, which limits the loss after a
						// crash without saving on every buffer.
						if (now - saved >= 500) {
							index.save();
							saved = now;
						}
						// Bytes per second for this run; max(1, ...) avoids a division by zero in
						// the first millisecond. Example: 2,000,000 bytes in 4000 ms gives
						// 500,000.
						long speed = (count - startCount) * 1000 / Math.max(1, now - started);
						listener.onProgress(id, count, length, speed);
					}
					// The stream ended before the chunk was full.
					if (!cancelled && done.get() < size) {
						throw new DownloadNetworkException("connection closed early for " + url);
					}
				} finally {
					in.close();
					conn.disconnect();
				}
			}
		} finally {
			out.close();
		}
	}
}
