/*
 * Static helpers over DownloadService's shared tasks map and finished set, both keyed by ssid,
 * plus the stored progress kept by DownloadDao. Views follow a running download by joining that
 * download's listener list and leaving it again.
 */
package app.download;

import app.download.db.DownloadDao;
import app.download.model.DownloadInfo;

import android.content.Context;

import com.elnoren.download.service.DownloadService;

/**
 * The download state of books by ssid, as the download service keeps it.
 */
public class BookUtils {

	/** A book's download is followed only under a non-blank ssid. */
	public static boolean isValidSsid(String ssid) {
		// Example: "  " trims to an empty string and is rejected.
		return ssid != null && ssid.trim().length() > 0;
	}

	public static boolean isDownloading(String ssid) {
		return DownloadService.tasks.containsKey(ssid);
	}

	/** The book's download finished while the service ran. */
	public static boolean isDownloaded(String ssid) {
		return DownloadService.finished.contains(ssid);
	}

	public static int getDownloadingCount() {
		return DownloadService.tasks.size();
	}

	/** The view hears of the running download's progress from now on. */
	public static void attachView(String ssid, UploadListener view) {
		DownloadService.Download d = DownloadService.tasks.get(ssid);
		// The contains check keeps a view from being added twice and hearing every event twice;
		// when no download runs for the ssid the call does nothing, so attach only after the
		// download has started.
		if (d != null && !d.listeners.contains(view)) {
			d.listeners.add(view);
		}
	}

	public static void detachView(String ssid, UploadListener view) {
		// Does nothing when no download is running for the ssid.
		DownloadService.Download d = DownloadService.tasks.get(ssid);
		if (d != null) {
			d.listeners.remove(view);
		}
	}

	/** The stored progress of the book's download, or null if it has none. */
	public static DownloadInfo getDownloadInfo(Context context, String ssid) {
		return DownloadDao.getInstance(context).getInfoById(ssid);
	}
}
