/*
 * Turns task callbacks into changes on a shared DownloadTaskManager and its RssDownloadService,
 * and pushes status to the service's listener. onPreExecute zeroes the per-item count.
 * onUpdateProgress handles the three kinds of values RssItemUpdateTask publishes: percent
 * integers, news details and channel items. onPostExecute settles the collection's status, reports
 * when the last list entry finishes, and starts downloads again if the manager is not running.
 */
package app.rss.task;

import android.content.Context;

import app.base.util.Logger;
import app.asynctask.AsyncCallback;
import app.util.ToastUtils;

import com.gartetor.R;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.document.RssNewsDetailInfo;
import com.gartetor.logic.RssDownloadService;

public class DownloadProgressListener implements AsyncCallback {

	public final RssDownloadService.DownloadTaskManager downloadTask;

	public DownloadProgressListener(RssDownloadService.DownloadTaskManager downloadTask) {
		this.downloadTask = downloadTask;
	}

	@Override
	public void onPostExecute(Object result) {
		// The result is cast to Boolean, and true resets the manager's index.
		if ((Boolean) result) {
			RssDownloadService.DownloadTaskManager.resetIndex(downloadTask);
		}

		RssDownloadService.DownloadTaskManager.setCanDownload(downloadTask, false);
		RssDownloadService service = downloadTask.service;

		// A collection that ended below 100 percent gets status -2, and the listener is told the
		// downloads changed.
		if (RssDownloadService.getCurrentCollection(service) != null
				&& downloadTask.count < 100) {
			RssDownloadService.getCurrentCollection(service).setDownloadStatus(-2);
			if (RssDownloadService.getListener(service) != null) {
				RssDownloadService.getListener(service).onDownloadsChanged();
			}
		}

		if (RssDownloadService.getListener(service) != null) {
			// The run's summary is given only when the current index is the last entry of the
			// download list. It toasts the finished count, or the no-channel message when that
			// count is zero.
			if (downloadTask.currentIndex == RssDownloadService.getDownloadList(service).size() - 1) {
				RssDownloadService.getListener(service).onTaskStarted();
				if (RssDownloadService.getTaskManager(service).getFinishedCount() > 0) {
					Context context = RssDownloadService.getContext(service);
					ToastUtils.showMessage(context, 
							service.getString(R.string.rss_update_channels_this_time,  
							RssDownloadService.getTaskManager(service).getFinishedCount()));
				} else {
					ToastUtils.showResource(RssDownloadService.getContext(service), R.string.rss_no_channel_to_update);
				}
			}
		}

		// A load task that exists and has not been asked to stop is switched to forced update.
		if ((RssDownloadService.DownloadTaskManager.getLoadTask(downloadTask) != null)
				&& !RssDownloadService.DownloadTaskManager.getLoadTask(downloadTask).isStopRequested()) {
			RssDownloadService.DownloadTaskManager.getLoadTask(downloadTask).setForceUpdate(true);
		}

		// The last reported percent goes back to 0, so the next item's deltas start from zero.
		RssDownloadService.DownloadTaskManager.setProgress(downloadTask, 0);

		if (!RssDownloadService.DownloadTaskManager.isRunning(downloadTask)) {
			downloadTask.startDownloads();
		}
	}

	@Override
	public void onPreExecute() {
		downloadTask.count = 0;
		if (RssDownloadService.getCurrentCollection(downloadTask.service) != null
				&& RssDownloadService.getListener(downloadTask.service) != null) {
			RssDownloadService.DownloadListener listener = RssDownloadService.getListener(downloadTask.service);
			listener.onTaskUpdated(downloadTask.currentIndex,
					RssDownloadService.getCurrentCollection(downloadTask.service).getTitle(),
					RssDownloadService.DownloadTaskManager.getProgressCount(downloadTask));
		}
	}

	@Override
	public void onUpdateProgress(Object progress) {
		if (progress instanceof Integer) {
			downloadTask.count = (Integer) progress;
			if (RssDownloadService.getCurrentCollection(downloadTask.service) != null) {
				RssDownloadService.getCurrentCollection(downloadTask.service).setDownloadStatus(downloadTask.count);
				// progressCount adds up deltas across items. With a previous percent of 30 and a
				// new value of 55 it grows by 25, and then progress becomes 55.
				RssDownloadService.DownloadTaskManager.setProgressCount(downloadTask,
						RssDownloadService.DownloadTaskManager.getProgressCount(downloadTask)
						+ (downloadTask.count - RssDownloadService.DownloadTaskManager.getProgress(downloadTask)));
				RssDownloadService.DownloadTaskManager.setProgress(downloadTask, downloadTask.count);
				Logger.debug("RssDownloadFragment", "progress = " + downloadTask.count + " ,progressCount = " + RssDownloadService.DownloadTaskManager.getProgressCount(downloadTask));
				if (RssDownloadService.getListener(downloadTask.service) != null) {
					RssDownloadService.DownloadListener listener = RssDownloadService.getListener(downloadTask.service);
					listener.onTaskUpdated(downloadTask.currentIndex,
							RssDownloadService.getCurrentCollection(downloadTask.service).getTitle(),
							RssDownloadService.DownloadTaskManager.getProgressCount(downloadTask));
				}
			}
		} else if (progress instanceof RssNewsDetailInfo) {
			// News details trigger image downloads and channel items trigger cover saving, both
			// through static helpers on the manager.
			RssDownloadService.DownloadTaskManager.downloadImages(downloadTask, (RssNewsDetailInfo) progress);
		} else if (progress instanceof RssChannelItemInfo) {
			RssDownloadService.DownloadTaskManager.saveCover(downloadTask, (RssChannelItemInfo) progress);
		}
	}
}
