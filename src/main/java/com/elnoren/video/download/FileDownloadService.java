/*
 * A bound service whose DownloadBinder starts, pauses and cancels download threads, keeping at
 * most one Task per video id in tasks. Each Task asks for the bytes after its stored position,
 * writes them into the local file at that offset, saves the new position after every buffer, and
 * reports through post. The binder removes tasks and sets their stopped and cancelled flags; a
 * task removes itself when it completes or fails. Listener lists are kept apart from tasks, so a
 * row can subscribe whether or not a download runs.
 */
package com.elnoren.video.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.download.DownloadListener;
import app.video.db.DownloadDao;
import app.video.db.VideoDao;
import app.video.db.VideoInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads course episodes (VideoInfo: videoUrl to localPath) for offline play, each on a thread
 * of its own. The bytes fetched so far are kept as thread 0's position in DownloadDao, so a paused
 * or broken download continues from there (HTTP Range). Listeners are told on the main thread.
 */
public class FileDownloadService extends Service {

	/**
	 * Bound to the main looper so listener callbacks run on the UI thread whatever thread posts
	 * them.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());
	public final Map<String, Task> tasks = new ConcurrentHashMap<String, Task>();
	public final Map<String, List<DownloadListener>> listeners = new ConcurrentHashMap<String, List<DownloadListener>>();
	public final DownloadBinder binder = new DownloadBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		// Only flags the threads; each ends after its current read, and with stopped set it
		// reports nothing.
		for (Task task : tasks.values()) {
			task.stopped = true;
		}
		super.onDestroy();
	}

	final List<DownloadListener> listenersOf(String id) {
		// computeIfAbsent is atomic on ConcurrentHashMap, so concurrent callers share one list;
		// entries are never removed.
		return listeners.computeIfAbsent(id, k -> new CopyOnWriteArrayList<DownloadListener>());
	}

	public class DownloadBinder extends Binder {

		/** Starts (or continues) the episode's download; the listener is told of it. */
		public void startDownload(VideoInfo info, DownloadListener listener) {
			addListener(info.getVideoId(), listener);
			// A repeated start while a task runs only adds the listener.
			if (!tasks.containsKey(info.getVideoId())) {
				Task task = new Task(info);
				tasks.put(info.getVideoId(), task);
				new Thread(task, "video download " + info.getVideoId()).start();
			}
		}

		/** Stops the download, keeping the file and its position for a later start. */
		public void pauseDownload(VideoInfo info) {
			// Leaves the file and the DownloadDao position, so the next start resumes with a Range
			// request.
			Task task = tasks.remove(info.getVideoId());
			if (task != null) {
				task.stopped = true;
			}
		}

		/** Stops the download and drops its partial file and position. */
		public void cancelDownload(VideoInfo info) {
			Task task = tasks.remove(info.getVideoId());
			// A running task deletes the position and file itself after its loop, so deletion
			// follows its last write; with no task they are deleted here.
			if (task != null) {
				task.stopped = true;
				task.cancelled = true;
			} else {
				DownloadDao.getInstance(FileDownloadService.this).deleteByVideo(info.getVideoId());
				if (info.getLocalPath() != null) {
					new File(info.getLocalPath()).delete();
				}
			}
		}

		public boolean isDownloading(String videoId) {
			return tasks.containsKey(videoId);
		}

		public void addListener(String videoId, DownloadListener listener) {
			List<DownloadListener> list = listenersOf(videoId);
			if (listener != null && !list.contains(listener)) {
				list.add(listener);
			}
		}

		public void removeListener(String videoId, DownloadListener listener) {
			listenersOf(videoId).remove(listener);
		}

		/** DownloadAdapter's names: a row follows, or stops following, an episode's download. */
		public void bindHolder(String videoId, DownloadListener holder) {
			addListener(videoId, holder);
		}

		public void unbindHolder(String videoId, DownloadListener holder) {
			removeListener(videoId, holder);
		}

		/** Takes a cancelled row's task off. */
		public void removeDownload(VideoInfo info) {
			pauseDownload(info);
		}
	}

	/**
	 * One episode's download.
	 */
	class Task implements Runnable {
		final VideoInfo info;
		volatile boolean stopped;
		volatile boolean cancelled;

		Task(VideoInfo info) {
			this.info = info;
		}

		@Override
		public void run() {
			final String id = info.getVideoId();
			DownloadDao positions = DownloadDao.getInstance(FileDownloadService.this);
			Integer stored = positions.getThreadPositions(id).get(0);
			// Only thread index 0 is used; a missing entry means no record, so the download starts
			// at 0 and a record is created below.
			int pos = stored == null ? 0 : stored;
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(info.getVideoUrl()).openConnection();
				if (pos > 0) {
					connection.setRequestProperty("Range", "bytes=" + pos + "-");
				}
				int code = connection.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("HTTP " + code);
				}
				if (code == HttpURLConnection.HTTP_OK) {
					// A 200 means the server ignored Range and sends the whole file, so writing
					// restarts at offset 0.
					pos = 0;
				}
				// Content length is what remains: with 1,000,000 bytes stored and a 206 of
				// 4,000,000, total is 5,000,000.
				final int total = pos + connection.getContentLength();
				if (stored == null) {
					positions.saveThreads(id, Collections.singletonMap(0, 0), total);
				}
				VideoInfo size = new VideoInfo();
				size.setFileSize(String.valueOf(total));
				size.setType(info.getType());
				VideoDao.getInstance(FileDownloadService.this).updateVideo(id, size);

				File file = new File(info.getLocalPath());
				file.getParentFile().mkdirs();
				RandomAccessFile out = new RandomAccessFile(file, "rw");
				InputStream in = connection.getInputStream();
				try {
					// rw mode keeps existing bytes, so seeking to pos appends a resumed download
					// after what is already there.
					out.seek(pos);
					byte[] buffer = new byte[8192];
					int n;
					// stopped is checked before each read, so a pause or cancel takes effect once
					// the read in progress returns.
					while (!stopped && (n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						pos += n;
						// Saved after the buffer is written, so the stored position never runs
						// ahead of the file.
						positions.updateThreadPos(id, 0, pos);
						final int done = pos;
						post(id, listener -> listener.onProgress(id, done, total, 0));
					}
				} finally {
					in.close();
					out.close();
				}
				// A stream that ends early without a stop counts as a failure; the saved position
				// lets the next start resume.
				if (!stopped && pos < total) {
					throw new IOException("broken off at " + pos + " of " + total);
				}
				if (cancelled) {
					positions.deleteByVideo(id);
					file.delete();
				} else if (!stopped) {
					tasks.remove(id);
					post(id, listener -> listener.onComplete(id));
				}
			} catch (final IOException e) {
				// A failure after a pause or cancel is not reported.
				if (!stopped) {
					tasks.remove(id);
					post(id, listener -> listener.onFailure(id, e));
				}
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
	}

	interface Call {
		void on(DownloadListener listener);
	}

	/** Tells the episode's listeners on the main thread. */
	final void post(final String id, final Call call) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The list is read when the runnable runs, so listeners added after posting still
				// hear it, and copy-on-write tolerates removals during the loop.
				for (DownloadListener listener : listenersOf(id)) {
					call.on(listener);
				}
			}
		});
	}
}
