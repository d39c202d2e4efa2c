/*
 * Compares the installed version name with Global.verName and shows an upgrade dialog when the
 * remote version is newer. checkUpdate starts an InitThread, the constructor creates a
 * ResultHandler that getHandler exposes, and checkNow runs showUpdateDialog. The dialog's upgrade,
 * cancel and no-more-reminder buttons go to UpdateDownloadListener, UpdateCancelListener and
 * IgnoreVersionListener.
 */
package app.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import app.collections.db.RssPreferences;
import app.download.util.StringUtils;
import app.util.AppLog;

import com.elnoren.document.Global;
import com.gartetor.R;

@SuppressLint("HandlerLeak")
public class UpdateChecker {
	public final String tag = UpdateChecker.class.getName();
	public Activity activity;
	public boolean silent; // 是否静默检测(无弹出框)
	public Handler handler;

	public UpdateChecker(Activity activity) {
		this.activity = activity;
		handler = new ResultHandler(this);
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void checkUpdate() {
		InitThread initThread = new InitThread(this);
		initThread.start();
	}

	/**
	 * Only the part of versionName before the first space is compared. The result is false when no
	 * remote version is known, when the remote version equals the local one, or when it was set as
	 * ignored. Otherwise the dot-separated numeric segments are compared from left to right.
	 */
	public final boolean isNewerVersion() {
		String localVersion = null;
		try {
			PackageInfo packageInfo = activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0);
			localVersion = packageInfo.versionName;
			localVersion = localVersion.split(" ")[0];
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		AppLog.info(tag, "Global.verName:" + Global.verName + ", local version:" + localVersion
				+ ", ignore version:" + RssPreferences.getIgnoredVersionName(activity));
		if (StringUtils.isEmpty(Global.verName)) {
			/**
			 * 未能获取最新版本号或更新信息
			 */
			return false;
		}

		if (Global.verName.equals(localVersion)) {
			/**
			 * 已安装最新版本
			 */
			return false;
		}

		String ignoredVersion = RssPreferences.getIgnoredVersionName(activity);
		if (Global.verName.equals(ignoredVersion)) {
			/**
			 * 忽略本次提醒
			 */
			return false;
		}

		// Each segment must parse as an integer or parseInt throws. Example: remote 2.10 against
		// local 2.9 gives 10 > 9 at segment 1, so true. Remote 2.1.1 against local 2.1 has no
		// differing shared segment, so the longer remote version counts as newer.
		String[] localVer = localVersion.split("\\.");
		String[] newVer = Global.verName.split("\\.");
		int length = newVer.length > localVer.length ? localVer.length
				: newVer.length;
		boolean bRet = false;
		int index = -1;
		for (int i = 0; i < length; i++) {
			if (Integer.parseInt(newVer[i]) > Integer.parseInt(localVer[i])) {
				bRet = true;
				index = i;
				break;
			} else if (Integer.parseInt(newVer[i]) < Integer
					.parseInt(localVer[i])) {
				bRet = false;
				index = i;
				break;
			}
		}
		// index stays -1 only when every shared segment is equal; then extra remote segments
		// decide, and extra local segments leave the result false.
		if (index == -1) {
			if (newVer.length > localVer.length)
				bRet = true;
		}
		return bRet;
	}

	/**
	 * The version check comes before the silent check, so silent mode still runs isNewerVersion
	 * but never shows the dialog.
	 */
	public final void showUpdateDialog() {
		if (!isNewerVersion()) {
			return;
		}
		if (silent) {
			return;
		}
		String message = activity.getString(R.string.check_update_dialog_message) + Global.verName + "\n\n" + activity.getString(R.string.update_info) + "\n" + Global.updateInfo;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.check_update_dialog_title))
				.setMessage(message)
				.setPositiveButton(activity.getString(R.string.upgrade),
						new UpdateDownloadListener(this))
				.setNegativeButton(activity.getString(R.string.cancel),
						new UpdateCancelListener(this))
				.setNeutralButton(activity.getString(R.string.no_more_reminder),
						new IgnoreVersionListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public static void checkNow(UpdateChecker presenter) {
		presenter.showUpdateDialog();
	}

	public static Handler getHandler(UpdateChecker presenter) {
		return presenter.handler;
	}

	public static Activity getActivity(UpdateChecker presenter) {
		return presenter.activity;
	}
}
