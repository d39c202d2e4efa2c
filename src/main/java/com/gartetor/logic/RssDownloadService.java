/*
 * Keeps a per-user list of offline subscription downloads and fetches them one collection at a
 * time in the background. The list is built from the offline collections CollectionsDao returns
 * for the current school id and username. Bound clients read and edit it through DownloadBinder,
 * whose refresh re-syncs it after an account change. DownloadTaskManager picks the first entry
 * whose status is -1, runs an RssItemUpdateTask for it and hands results to a
 * DownloadProgressListener built on the manager. The list, currentCollection and the progress
 * counters are shared by the binder, the manager and that listener.
 */
package com.gartetor.logic;

import app.ApiUrls;
import app.asynctask.AsyncCallback;
import app.base.util.Logger;
import app.cache.CachePaths;
import app.collections.db.CollectionsDao;
import app.collections.db.SiteNewsDao;
import app.document.bridge.UserSetting;
import app.image.loader.ImageLoaderManager;
import app.login.UserPreferences;
import app.rss.task.BitmapSaveListener;
import app.rss.task.DownloadProgressListener;
import app.rss.task.FileDownloadTask;
import app.rss.task.RssItemUpdateTask;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.StatisticsLogger;
import app.download.util.StringUtils;
import app.util.ToastUtils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.gartetor.R;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.document.RssDownloadCollectionsInfo;
import com.gartetor.document.RssNewsDetailInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * 电子杂志或关注订阅下载服务
 * </p>
 */
public class RssDownloadService extends Service {
	public Context context;
	/**
	 * Entries keep the order of the DAO result; currentIndex and the index passed to onTaskUpdated
	 * are positions in this list.
	 */
	public List<RssDownloadCollectionsInfo> downloadList;
	public CollectionsDao dataManager;
	public DownloadTaskManager taskManager;
	public DownloadBinder binder = new DownloadBinder();
	public UserSetting callback;
	public DownloadListener listener;
	public SiteNewsDao notifier;
	/**
	 * userName and userId hold the account the list was last synced for; both start unset, so the
	 * first syncDownloadList call always counts as an account change and stops any running task.
	 */
	public String userName;
	public int userId;
	/**
	 * Entry whose task is in flight; startTask sets it, stopDownloads and an exhausted
	 * startNextTask clear it, and removeDownload compares against it to decide whether to cancel
	 * the live task.
	 */
	public RssDownloadCollectionsInfo currentCollection;

	public ImageLoaderManager requestManager = ImageLoaderManager.getInstance();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getBaseContext();
		// The list must exist before loadDownloadList fills it, and the task manager is created
		// only afterwards, so nothing starts downloading on creation.
		downloadList = new ArrayList<RssDownloadCollectionsInfo>();
		dataManager = CollectionsDao.getInstance(this);
		loadDownloadList();
		taskManager = new DownloadTaskManager();
		StatisticsLogger.logDownloadSubscribe(context);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	public final boolean isAccountChanged() {
		// True when no account has been recorded, the stored id is not positive, or the username
		// or school id in UserPreferences differs from the recorded one.
		return null == userName || userId <= 0 || !userName.equals(UserPreferences.getUsername(context)) || userId != UserPreferences.getSchoolId(context);
	}

	public void syncDownloadList() {
		// On an account switch the new identity is recorded and the task is stopped, which also
		// clears running, so the branch below rebuilds the list for the new user.
		if (isAccountChanged()) {
			userName = UserPreferences.getUsername(context);
			userId = UserPreferences.getSchoolId(context);
			taskManager.stopDownloads();
		}
		// While idle the list is rebuilt outright; while a task runs it is only pruned of entries
		// whose collection is no longer offline, so newly added collections wait for the next idle
		// refresh.
		if (!taskManager.isRunning()) {
			loadDownloadList();
		} else { // sync current download list
			if (downloadList == null) {
				return;
			}
			List<RssCollectionsInfo> collectionList = dataManager.getOfflineCollections(UserPreferences.getSchoolId(this), UserPreferences.getUsername(this));
			if (collectionList != null) {
				for (int i = 0; i < downloadList.size(); i ++) {
					RssDownloadCollectionsInfo downloadInfo = downloadList.get(i);
					if (!containsCollection(downloadInfo.getAuthor(), collectionList)) {
						binder.removeDownload(downloadInfo);
						// removeDownload shifts later entries down one place, so the index steps
						// back to examine the element that moved into slot i.
						i--;
					}
				}
			}
		}
	}

	public void loadDownloadList() {
		List<RssCollectionsInfo> collectionList = dataManager.getOfflineCollections(UserPreferences.getSchoolId(this), UserPreferences.getUsername(this));
		// Cleared even when the DAO returns null, which leaves an empty list.
		downloadList.clear();
		if (collectionList != null) {
			for (RssCollectionsInfo collection : collectionList) {
				String authorId = collection.getAuthor();
				// Collections whose author id begins with the fixed_site_id_header string resource
				// are never queued.
				if (authorId.startsWith(getString(R.string.fixed_site_id_header))) {
					continue; // 过滤掉固定站点
				}
				RssDownloadCollectionsInfo downloadInfo = new RssDownloadCollectionsInfo(collection);
				downloadList.add(downloadInfo);
			}
		}
	}

	public final boolean containsCollection(String authorId, List<RssCollectionsInfo> collectionList) {
		for (RssCollectionsInfo collection : collectionList) {
			if (collection.getAuthor().equals(authorId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * <p>
	 * 杂志下载消息回调
	 * </p>
	 */
	public interface DownloadListener {

		void onTaskStarted();

		void onTaskUpdated(int index, String cover, int progress);

		void onDownloadsChanged();

		void onDownloadStopped();

	}

	/**
	 * <p>
	 * 下载服务通讯类
	 * </p>
	 */
	public class DownloadBinder extends Binder {

		public DownloadTaskManager getTaskManager() {
			return taskManager;
		}

		public List<RssDownloadCollectionsInfo> getDownloadList() {
			return downloadList;
		}

		public void refresh() {
			syncDownloadList();
		}

		/**
		 * The task is stopped only when one is running, and resetIndex over the now empty list
		 * leaves currentIndex at -1; the listener then gets index -1 with zero progress.
		 */
		public void clearAll() {
			downloadList.clear();
			if (null != taskManager && taskManager.isRunning()) {
				taskManager.stopDownloads();
				taskManager.resetIndex();
			}
			if (null != listener) {
				listener.onTaskUpdated(-1, "", 0);
			}
		}

		public void setCallback(UserSetting callback) {
			RssDownloadService.this.callback = callback;
		}

		/**
		 * Removes only the first entry with a matching author id, because of the break, then fixes
		 * the progress total and reports the entry before it as current.
		 */
		public void removeDownload(RssDownloadCollectionsInfo collection) {
			int len = downloadList.size();
			for (int i = 0; i < len; i++) {
				RssCollectionsInfo downloadInfo = downloadList.get(i);
				if (downloadInfo.getAuthor().equals(collection.getAuthor())) {
					downloadList.remove(i);

					// Removing the live entry cancels its task and subtracts only the progress it
					// had reached; cancelLoad then calls startDownloads, which picks the next
					// unfinished entry from the shortened list.
					if (currentCollection != null && downloadInfo.getAuthor().equals(currentCollection.getAuthor())) {
						if (taskManager.isRunning()) {
							taskManager.cancelLoad();
						}
						taskManager.offset -= taskManager.progress;
					} else {
						//当删除的订阅的索引在currentIndex之前或订阅已全部加载完成，进度总量需要缩减100
						if (taskManager.getCurrentIndex() > i || taskManager.getCurrentIndex() == -1) {
							taskManager.offset -= 100;
						}
						// For example, removing a finished first entry from statuses [100, -1, -1]
						// while entry 1 downloads lowers offset by 100 and moves currentIndex from
						// 1 to 0.
						if (taskManager.getCurrentIndex() != -1) {
							taskManager.resetIndex();
						}
					}

					if (null != listener) {
						listener.onDownloadsChanged();
						// With i at 0 there is no earlier entry, so index -1 is reported;
						// otherwise the entry now before the removed slot is reported with the
						// reduced total.
						if (i == 0) {
							listener.onTaskUpdated(-1, "", taskManager.offset);
						} else {
							RssDownloadCollectionsInfo currentDownload = downloadList.get(i - 1);
							listener.onTaskUpdated(i - 1, currentDownload.getTitle(), taskManager.offset);
						}
					}

					break;
				}
			}
		}

		public void setListener(DownloadListener listener) {
			RssDownloadService.this.listener = listener;
		}

		/**
		 * Appends without checking for a duplicate author; an idle manager restarts and picks the
		 * first entry still at status -1, not necessarily the new one.
		 */
		public void addDownload(RssDownloadCollectionsInfo collection) {
			downloadList.add(collection);
			if (null != listener) {
				listener.onDownloadsChanged();
			}
			if (null != taskManager && !taskManager.isRunning()) {
				taskManager.resetIndex();
				taskManager.startDownloads();
			}
		}

	}

	/**
	 * <p>
	 * 杂志下载任务管理器
	 * </p>
	 */
	// Static bridges for DownloadProgressListener.
	public static Context getContext(RssDownloadService s) { return s.context; }
	public static RssDownloadCollectionsInfo getCurrentCollection(RssDownloadService s) { return s.currentCollection; }
	public static DownloadListener getListener(RssDownloadService s) { return s.listener; }
	public static List<RssDownloadCollectionsInfo> getDownloadList(RssDownloadService s) { return s.downloadList; }
	public static DownloadTaskManager getTaskManager(RssDownloadService s) { return s.taskManager; }

	public class DownloadTaskManager {
		public final String tag = DownloadTaskManager.class.getSimpleName();
		public Integer count = 0;
		/**
		 * startNextTask sets this to -1 when no entry has status -1.
		 */
		public int currentIndex = -1;

		public RssItemUpdateTask loadTask;

		/**
		 * stopDownloads sets paused and startDownloads clears it; canDownload goes false after a
		 * Wi-Fi-only refusal and stays false until setCanDownload(true), blocking every later
		 * startDownloads.
		 */
		public boolean paused = false;
		public boolean running = false;
		public boolean canDownload = true;

		public int finishedCount = 0;
		/**
		 * progress is the current collection's share and offset the running total reported to the
		 * listener; removeDownload subtracts 100 for a removed entry counted in full, and
		 * stopDownloads and resetProgress zero both.
		 */
		public int progress = 0;
		public int offset = 0;

		public final RssDownloadService service = RssDownloadService.this;

		public int getOffsetValue() {
			return offset;
		}

		// Static bridges for DownloadProgressListener.
		public static void resetIndex(DownloadTaskManager m) { m.resetIndex(); }
		/** The listener's end of a collection's run: false lets it start the next unfinished one. */
		public static void setCanDownload(DownloadTaskManager m, boolean running) { m.running = running; }
		public static boolean isRunning(DownloadTaskManager m) { return m.isRunning(); }
		public static void downloadImages(DownloadTaskManager m, RssNewsDetailInfo item) { m.downloadImages(item); }
		public static void saveCover(DownloadTaskManager m, RssChannelItemInfo item) { m.saveCover(item); }
		public static RssItemUpdateTask getLoadTask(DownloadTaskManager m) { return m.loadTask; }
		public static int getProgress(DownloadTaskManager m) { return m.progress; }
		public static void setProgress(DownloadTaskManager m, int progress) { m.progress = progress; }
		public static int getProgressCount(DownloadTaskManager m) { return m.offset; }
		public static void setProgressCount(DownloadTaskManager m, int offset) { m.offset = offset; }

		public int getFinishedCount() {
			return finishedCount;
		}
		
		public int getCurrentIndex() {
			return currentIndex;
		}
		
		public void resetProgress() {
			progress = 0;
			offset = 0;
		}
		
		public boolean isPausedNow() {
			return paused;
		}

		public boolean canDownloadNow() {
			return canDownload;
		}

		public boolean isRunning() {
			return running;
		}
		
		/**
		 * One callback instance serves every RssItemUpdateTask this manager creates.
		 */
		public AsyncCallback taskCallback = new DownloadProgressListener(this);
		
		/**
		 * The force-update flag set here is what lets startNextTask launch a new task although
		 * loadTask still refers to the cancelled one.
		 */
		public void cancelLoad() {
			if (loadTask != null) {
				loadTask.setStopRequested(true);
				loadTask.setForceUpdate(true);
				loadTask.cancel(true);
			}
			startDownloads();
		}
		
		/**
		 * Marks every entry as not started so findFirstUnfinishedIndex visits them all again.
		 */
		public void resetCollections() {
			for (RssDownloadCollectionsInfo collection : downloadList) {
				collection.setDownloadStatus(-1);
			}
			if (null != listener) {
				listener.onDownloadsChanged();
			}
			finishedCount = 0;
		}

		/**
		 * No network shows a toast and starts nothing; Wi-Fi always proceeds; on a mobile
		 * connection a Wi-Fi-only setting of 1 stops here, telling the listener or, without one,
		 * showing a toast.
		 */
		public void startDownloads() {
			paused = false;
			if (!canDownload) {
				return;
			}
			Context context = RssDownloadService.this.context;
			if (!NetworkUtils.isNetworkAvailable(context)) {
				ToastUtils.showNoNetwork(context);
			} else if (NetworkUtils.isWifi(context)) {
				startNextTask();
			} else {
				if (null != callback && callback.getWifiOnly() == 1) {
					if (null != listener) {
						listener.onDownloadStopped();
					} else {
						ToastUtils.showMessage(context, context.getString(R.string.current_wifi_only));
					}
					canDownload = false;
				} else {
					startNextTask();
				}
			}
		}

		public final void startTask() {
			// currentCollection is set before the null check, so a null entry clears it.
			final RssDownloadCollectionsInfo collection = downloadList.get(currentIndex);
			currentCollection = collection;
			if (null == collection) {
				return;
			}
			String url;
			// type 2 uses the detail list url, others the rss item list url
			if (collection.getType() == 2) {
				url = String.format(ApiUrls.npDetailListUrl, collection.getAuthor(), 1, "");
			} else {
				url = String.format(ApiUrls.rssItemListUrl, collection.getAuthor(), 1);
			}
			notifier = SiteNewsDao.getInstance(context, collection.getAuthor());
			loadTask = new RssItemUpdateTask(notifier);
			loadTask.setCallback(taskCallback);
			String params[] = { url, String.valueOf(collection.getType()) };
			loadTask.execute(params);
		}

		/**
		 * Unlike cancelLoad, restarts nothing and drops the task reference so the next
		 * startNextTask starts a fresh task; currentIndex and entry statuses are left unchanged.
		 */
		public void stopDownloads() {
			if (loadTask != null) {
				loadTask.setStopRequested(true);
				loadTask.cancel(true);
				loadTask.setForceUpdate(true);
				loadTask = null;
			}
			currentCollection = null;
			paused = true;
			running = false;
			progress = 0;
			offset = 0;
		}
		
		/**
		 * Status -1 marks an entry not yet started; statuses [100, 40, -1] give 2, and a list with
		 * no -1 gives -1.
		 */
		public final int findFirstUnfinishedIndex() {
			int index = 0;
			for (RssDownloadCollectionsInfo collection : downloadList) {
				if (collection.getDownloadStatus() == -1) {
					return index;
				}
				index++;
			}
			return -1;
		}

		public final void startNextTask() {
			// running is raised before the search and lowered again when nothing is left, so the
			// manager ends idle with no current collection.
			running = true;
			currentIndex = findFirstUnfinishedIndex();
			if (currentIndex >= 0 && currentIndex < downloadList.size()) {
				Logger.debug("debug", "loadTask==null?" + (loadTask != null ? false : true));
				// An existing task that was neither stopped nor cancelled is left alone, so no
				// second task starts beside it.
				if (loadTask == null ||  loadTask.isForceUpdate()) {
					startTask();
				}
			} else {
				currentCollection = null;
				running = false;
			}
		}

		/**
		 * Picks the first entry with status from -1 to 99; if none qualifies the loop leaves
		 * currentIndex on the last entry, e.g. [100, 100] gives 1, and only an empty list yields
		 * -1.
		 */
		public void resetIndex() {
			currentIndex = -1;
			for (RssDownloadCollectionsInfo collection : downloadList) {
				currentIndex ++;
				if (collection.getDownloadStatus() >= -1 
						&& collection.getDownloadStatus() < 100) {
					break;
				}
			}
		}

		public void setCanDownload(boolean canDownload) {
			this.canDownload = canDownload;
		}

		public final void saveCover(RssChannelItemInfo channelItem) {
			// The cover path derives from the pub date; the summary serves as the cover url and is
			// fetched only when it starts with "http" and no file exists yet.
			String path = CachePaths.getRawImagePath(channelItem.getPubDate());
			final File file = new File(path);
			String iphCover = channelItem.getSummary();
			AppLog.info(tag, "save iphCover with path:" + path);
			if (iphCover != null && iphCover.startsWith("http") && !file.exists()) {
				FileDownloadTask imageTask = new FileDownloadTask();
				imageTask.execute(new String [] {iphCover, path});
			}
		}

		public final void downloadImages(RssNewsDetailInfo item) {
			if (null == item) {
				return;
			}
			String digest = item.getDigest();
			Pattern p = Pattern.compile("<img[^>]*/>");
			Matcher m = p.matcher(digest);
			int index = 0;
			while (m.find()) {
				String img = m.group();
				int i = img.indexOf("src=\"");
				if (i > 0) {
					i += 5;
					int j = img.indexOf("\"", i);
					String imgUrl = img.substring(i, j);
					index++;
					AppLog.error(tag, "save article image imgUrl:" + imgUrl);

					String path = CachePaths.getDerivedImagePath(imgUrl);
					AppLog.info(tag, "save article image path:" + path);
					// Images with no derived path or an existing file are skipped; others load
					// through ImageLoaderManager and are saved to the file by a
					// BitmapSaveListener.
					if (!StringUtils.isEmpty(path)) {
						File file = new File(path);
						if (!file.exists()) {
							requestManager.loadImage(imgUrl, new BitmapSaveListener(this, file));
						}
					}
				}
			}
			// The count includes skipped images, since index rises for every src found.
			AppLog.info(tag, "download " + index + " images for article:" + item.getContent());
		}

	}

}
