/*
 * Runs each book download as a DownloadTask and wraps it in a Download that relays every event
 * three ways: to the owner on the task's thread, to the download database, and to the registered
 * UploadListeners on the main thread. Three shared static collections track state by id. An id is
 * in tasks while it runs, moves to waiting while a size warning is shown, and joins finished when
 * it completes. onStartCommand receives the warning's answer and either restarts the waiting
 * download as confirmed or reports it cancelled.
 */
package com.elnoren.download.service;

import app.base.ResourceUtils;
import app.document.parse.AppConfig;
import app.download.DownloadListener;
import app.download.DownloadTask;
import app.download.UploadListener;
import app.download.db.DownloadDao;
import app.download.model.DownloadInfo;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import download.manager.DownloadParams;

/**
 * Downloads books by id, each on a DownloadTask that keeps its resume index in rootDir/id. The
 * owner's DownloadListener hears of each step on the download thread; the UploadListeners added
 * for the id (shelf cells, screens) hear of it on the main thread. Progress is kept in the
 * download database, so a cell shows it after the task is gone.
 */
public class DownloadService extends Service {

	/**
	 * Id of the low-importance notification channel that onCreate registers on API 26 and later,
	 * where a channel must exist before notifications can be posted to it.
	 */
	public static final String CHANNEL_ID = "channel_download";

	/** Downloads running now, by id. */
	public static final Map<String, Download> tasks = new ConcurrentHashMap<String, Download>();
	/** Downloads waiting for the user to accept their size, by id. */
	public static final Map<String, Download> waiting = new ConcurrentHashMap<String, Download>();
	/** Ids whose download finished while the service ran. */
	public static final Set<String> finished = Collections.synchronizedSet(new HashSet<String>());

	public final DownloadBinder binder = new DownloadBinder();
	public Handler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		// Every listener callback is posted through this main-looper handler, so post() must not
		// be called before onCreate has run.
		handler = new Handler(Looper.getMainLooper());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					getString(ResourceUtils.getResourceId(this, "string", "dl_notify_title")),
					NotificationManager.IMPORTANCE_LOW);
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
					.createNotificationChannel(channel);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * The size warning answers here: extra "id" with "confirm" true continues that download,
	 * false cancels it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system can restart the service with a null intent; that case and an intent without
		// "id" are both ignored.
		String id = intent == null ? null : intent.getStringExtra("id");
		if (id != null) {
			// Removing the entry first means a second answer for the same id finds nothing and
			// does nothing.
			Download d = waiting.remove(id);
			if (d != null) {
				if (intent.getBooleanExtra("confirm", false)) {
					// Restarts with the waiting download's url, path, params, owner and listeners,
					// passing confirmed true so the new task has sizeConfirmed set; the listeners
					// are copied into the new Download's own list.
					start(id, d.url, d.path, d.params, d.owner, d.listeners, true);
				} else {
					// A declined warning reports the download as cancelled: the saved progress is
					// updated and listeners get onCancel.
					d.onError(id);
				}
			}
		}
		// If the process is killed, the system does not recreate the service for these commands.
		return START_NOT_STICKY;
	}

	/**
	 * Builds the task and its Download, registers it in tasks and runs it; the caller's listeners
	 * are copied into the Download, not shared with it.
	 */
	public final void start(String id, String url, String path, DownloadParams params,
			DownloadListener owner, List<UploadListener> listeners, boolean confirmed) {
		try {
			DownloadTask task = new DownloadTask(this, url, path);
			task.id = id;
			// The resume index lives under AppConfig.rootDir, keyed by id, so a later start with
			// the same id can pick up where this one stopped.
			task.setIndex(AppConfig.rootDir, id);
			if (params != null && params.tempSuffix != null) {
				task.tempSuffix = params.tempSuffix;
			}
			task.sizeConfirmed = confirmed;
			Download d = new Download(task, url, path, params, owner);
			d.listeners.addAll(listeners);
			// The Download is the task's only listener; every event reaches owner, database and
			// UploadListeners through it.
			task.setListener(d);
			// The download is registered before execute so that addListener and cancel calls made
			// while it starts can already find it.
			tasks.put(id, d);
			// Restarting an id means it no longer counts as finished until this run completes.
			finished.remove(id);
			task.execute();
		} catch (MalformedURLException e) {
			// A bad url reaches only the owner: nothing was put in tasks, and no UploadListener is
			// told.
			owner.onFailure(id, e);
		}
	}

	public class DownloadBinder extends Binder {

		/** A download already running for the id only gains the listener. */
		public void startDownload(String id, String url, String path, DownloadParams params,
				DownloadListener owner, UploadListener listener) {
			// Only tasks is checked, so the owner and params of this second call are ignored; an
			// id sitting in waiting is not in tasks, so calling again starts a fresh task for it.
			if (tasks.containsKey(id)) {
				addListener(id, listener);
				return;
			}
			List<UploadListener> listeners = new CopyOnWriteArrayList<UploadListener>();
			if (listener != null) {
				listeners.add(listener);
			}
			start(id, url, path, params, owner, listeners, false);
		}

		public void cancel(String id) {
			Download d = tasks.get(id);
			if (d != null) {
				// A running download is cancelled through its own task; a waiting one has no task
				// running, so it is dropped and reported as cancelled at once.
				d.task.cancel();
			} else if ((d = waiting.remove(id)) != null) {
				d.onError(id);
			}
		}

		public void addListener(String id, UploadListener listener) {
			Download d = tasks.get(id);
			// Null or duplicate listeners are skipped, and an id that is not running, including
			// one in waiting, gains nothing.
			if (d != null && listener != null && !d.listeners.contains(listener)) {
				d.listeners.add(listener);
			}
		}

		public void removeListener(String id, UploadListener listener) {
			Download d = tasks.get(id);
			if (d != null) {
				d.listeners.remove(listener);
			}
		}
	}

	/**
	 * One download: passes each step to the owner, the download database and the listeners.
	 */
	public class Download extends DownloadListener {
		/**
		 * Relays one task's events; the same object moves from tasks to waiting when a size
		 * warning shows, carrying its listeners along.
		 */
		public final DownloadTask task;
		public final String url;
		public final String path;
		public final DownloadParams params;
		public final DownloadListener owner;
		/**
		 * A copy-on-write list, so listeners can be added or removed from other threads while a
		 * posted runnable iterates it.
		 */
		public final List<UploadListener> listeners = new CopyOnWriteArrayList<UploadListener>();
		/**
		 * The time, in ms, of the last progress write to the database; it starts at 0, so the
		 * first progress event always writes.
		 */
		public long saved;
		/**
		 * The latest byte count seen, kept so that onError and onFailure can store how far the
		 * download got.
		 */
		public long completed;

		public Download(DownloadTask task, String url, String path, DownloadParams params,
				DownloadListener owner) {
			this.task = task;
			this.url = url;
			this.path = path;
			this.params = params;
			this.owner = owner;
		}

		public final DownloadDao dao() {
			return DownloadDao.getInstance(DownloadService.this);
		}

		@Override
		public void onStart(final String id) {
			// A database row with the id and url is saved on start; progress updates then fill it
			// and completion deletes it.
			DownloadInfo info = new DownloadInfo();
			info.setId(id);
			info.setUrl(url);
			dao().saveInfo(info);
			owner.onStart(id);
			post(new Runnable() {
				public void run() {
					for (UploadListener l : listeners) l.onStart(id);
				}
			});
		}

		@Override
		public void onResume(final String id) {
			owner.onResume(id);
			post(new Runnable() {
				public void run() {
					// UploadListener is told onStart for a resume as well, so cells show a resumed
					// download the same way as a new one.
					for (UploadListener l : listeners) l.onStart(id);
				}
			});
		}

		@Override
		public void onProgress(final String id, final long completedLength, final long length,
				final long speed) {
			completed = completedLength;
			long now = System.currentTimeMillis();
			// Database writes are throttled to one per 500 ms, while owner and listeners still get
			// every event. Events at t=1000, 1200 and 1600 write at 1000 and at 1600, and skip
			// 1200.
			if (now - saved >= 500) {
				dao().updateProgress(id, completedLength, length);
				saved = now;
			}
			owner.onProgress(id, completedLength, length, speed);
			post(new Runnable() {
				public void run() {
					for (UploadListener l : listeners) l.onProgress(id, completedLength, length, speed);
				}
			});
		}

		@Override
		public boolean showSizeWarningDialog(String id, Context context, long completedLength,
				long length) {
			// If the owner shows the dialog, the download leaves tasks for waiting so that
			// onStartCommand can resume it; the owner's answer is also returned to the task.
			boolean shown = owner.showSizeWarningDialog(id, context, completedLength, length);
			if (shown) {
				tasks.remove(id);
				waiting.put(id, this);
			}
			return shown;
		}

		@Override
		public void onComplete(final String id) {
			// On success the row is deleted, so the database keeps no progress for finished books;
			// the id goes into finished instead.
			tasks.remove(id);
			finished.add(id);
			dao().deleteById(id);
			owner.onComplete(id);
			post(new Runnable() {
				public void run() {
					for (UploadListener l : listeners) l.onCompleted(id);
				}
			});
		}

		/** The download was cancelled; its progress stays for a later resume. */
		@Override
		public void onError(final String id) {
			// The row keeps the last byte count and the task's length, so a cell can show partial
			// progress after the task is gone.
			tasks.remove(id);
			dao().updateProgress(id, completed, task.length);
			owner.onError(id);
			post(new Runnable() {
				public void run() {
					for (UploadListener l : listeners) l.onCancel(id);
				}
			});
		}

		@Override
		public void onFailure(final String id, final Throwable e) {
			// Failure keeps progress the same way as a cancel, but listeners get onError with the
			// cause instead of onCancel.
			tasks.remove(id);
			dao().updateProgress(id, completed, task.length);
			owner.onFailure(id, e);
			post(new Runnable() {
				public void run() {
					for (UploadListener l : listeners) l.onError(id, e);
				}
			});
		}
	}

	/**
	 * Queues the runnable on the main thread; listeners never run on the download thread.
	 */
	public final void post(Runnable r) {
		handler.post(r);
	}
}
