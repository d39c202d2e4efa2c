/*
 * Runs the About screen: it shows the app version, offers calling or emailing support and sharing
 * the app, and in debug builds lets the user check for a newer version. initViews decides from
 * AppFlags which rows appear. The update check starts on an UpdateCheckThread only while
 * updateChecking is false. checkForUpdate then compares Global.verName with the installed version
 * name and shows either a toast or the update dialog, skipping all output while paused. Touches
 * are also fed to a GestureDetector.
 */
package com.gartetor.ui.settings;

import app.AppFlags;
import app.base.BaseActivity;
import app.download.util.StringUtils;
import app.collections.db.RssPreferences;
import app.feedback.view.AboutGestureListener;
import app.feedback.view.DismissDialogListener;
import app.feedback.view.UpdateCheckThread;
import app.feedback.view.UpdateConfirmListener;
import app.feedback.view.UpdateHandler;
import app.feedback.view.UpdatePositiveListener;
import app.home.UpdateChecker;
import app.share.model.ShareBean;
import app.share.task.ShareUtil;
import app.util.AppLog;
import app.util.StatisticsLogger;
import app.util.ToastUtils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.document.Global;
import com.gartetor.R;

/**
 * 关于
 */
public class AboutBelvoroActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String LOG_TAG = AboutBelvoroActivity.class
			.getSimpleName();

	public TextView versionView;
	public Context context;
	/**
	 * Set in onPause and cleared in onResume; checkForUpdate returns early while it is true.
	 */
	public boolean paused;


	public GestureDetector gestureDetector;


	/**
	 * Changed only through setUpdateChecking; while it is true, startUpdateCheck only shows a
	 * toast.
	 */
	public boolean updateChecking = false;

	/**
	 * Created together with the activity instance; getHandler exposes it to code that holds only
	 * the activity.
	 */
	public Handler handler = new UpdateHandler(this);

	public static boolean setUpdateChecking(
			AboutBelvoroActivity aboutBelvoroActivity, boolean val) {
		aboutBelvoroActivity.updateChecking = val;
		return val;
	}

	public static void runUpdateCheck(AboutBelvoroActivity aboutBelvoroActivity) {
		aboutBelvoroActivity.checkForUpdate();
	}

	public static Handler getHandler(AboutBelvoroActivity aboutBelvoroActivity) {
		return aboutBelvoroActivity.handler;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event goes to the detector first, but dispatch always continues, so gestures are
		// observed without consuming touches.
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.lyCallUs) {// 拨打电话
			// From API 23, CALL_PHONE is a runtime permission; when it is missing it is requested,
			// and the call resumes in onRequestPermissionsResult. Older versions grant it at
			// install, so the call goes straight through.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				int checkPermission = ContextCompat.checkSelfPermission(this,
						Manifest.permission.CALL_PHONE);
				if (checkPermission != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(AboutBelvoroActivity.this,
							new String[] { Manifest.permission.CALL_PHONE },
							callPermissionRequestCode);
				} else {
					callSupport();
				}
			} else {
				callSupport();
			}

		} else if (id == R.id.lySuggestEmail) {// 发送邮件
			// ACTION_SENDTO with a mailto URI limits the chooser to mail apps.
			Uri uri = Uri.parse("mailto:"
					+ getString(R.string.about_email_address));
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(uri);
			startActivity(Intent.createChooser(intent, getResources()
					.getString(R.string.about_email_chooser)));
			StatisticsLogger.logEmailUs(this);
		} else if (id == R.id.lyShareWeixin) {
			// Both share rows build the same message and differ only in the platform code set on
			// it.
			ShareBean shareMessage = createShareMessage();
			shareMessage.setPlatform(1);
			ShareUtil.doShare(context, shareMessage);
		} else if (id == R.id.lyShareFriends) {
			ShareBean shareMessage = createShareMessage();
			shareMessage.setPlatform(2);
			ShareUtil.doShare(context, shareMessage);
		} else if (id == R.id.btnCheckUpdate) {// 检查新版本
			startUpdateCheck();
			StatisticsLogger.logCheckUpdate(context);
		} else if (id == R.id.btnBack) {
			onBackPressed();
		}
	}

	/**
	 * Request code passed to requestPermissions; onRequestPermissionsResult acts only on this
	 * value.
	 */
	public int callPermissionRequestCode = 1;

	public final void callSupport() {
		try {
			String supportPhoneNo = getString(R.string.about_phone);
			// A blank primary number falls back to the backup number.
			if (StringUtils.isBlank(supportPhoneNo)) {
				supportPhoneNo = getString(R.string.about_phone_backup);
			}
			// ACTION_CALL dials at once rather than opening the dialer; the usage log runs only if
			// startActivity did not throw.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + supportPhoneNo));
			startActivity(intent);
			StatisticsLogger.logCallUs(this);
		} catch (Exception e) {
			// Any failure, such as a missing permission or no app to handle the call, ends in the
			// call_failed toast.
			e.printStackTrace();
			ToastUtils.showResource(context,
					R.string.call_failed);
		}
	}

	public final String getLocalVersionName() {
		String version = "";
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version = packageInfo.versionName;
			// Keeps the text before the first space, so "2.3.1 beta" gives "2.3.1"; any exception,
			// including a null versionName, leaves the empty string.
			version = version.split(" ")[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public ShareBean createShareMessage() {
		ShareBean msg = new ShareBean();
		String shareText=getString(R.string.share_app_text);
		msg.setContent(shareText+" ");
		return msg;
	}

	public final void initViews() {
		TextView textView = (TextView) findViewById(R.id.tvTitle);
		textView.setText("关于");
		View reload = findViewById(R.id.btnDone);
		reload.setVisibility(View.GONE);

		// The update button is shown and given this listener only when AppFlags.debugEnabled is
		// set.
		if (AppFlags.debugEnabled) {
			TextView update = (Button) findViewById(R.id.btnCheckUpdate);
			update.setVisibility(View.VISIBLE);
			update.setOnClickListener(this);
		}

		Button backBtn = (Button) findViewById(R.id.btnBack);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		versionView = (TextView) findViewById(R.id.tvVersion);

		versionView.setText(getString(R.string.about_version,
				Global.localVerName));
		findViewById(R.id.lyCallUs).setOnClickListener(this);
		View lySuggestEmail = findViewById(R.id.lySuggestEmail);
		lySuggestEmail.setOnClickListener(this);
		// The email row stays visible only when AppFlags.offlineMode is set.
		if (!AppFlags.offlineMode) {
			lySuggestEmail.setVisibility(View.GONE);
		}

		// With autoUpdate off, the whole share block is hidden and its two rows get no listener.
		if (AppFlags.autoUpdate) {
			findViewById(R.id.lyShareWeixin).setOnClickListener(this);
			findViewById(R.id.lyShareFriends).setOnClickListener(this);
		} else {
			findViewById(R.id.lyShareApp).setVisibility(View.GONE);
		}

		// The new-feature row is shown exactly when AppFlags.firstRun is set.
		if (AppFlags.firstRun) {
			findViewById(R.id.lyNewFeature)
					.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.lyNewFeature)
					.setVisibility(View.GONE);
		}
	}

	public final void initGestureDetector() {
		gestureDetector = new GestureDetector(this, new AboutGestureListener(
				this, this));
	}

	public final void showUpdateDialog() {
		// Message layout: the prompt text and the remote version, a blank line, the update_info
		// label, then Global.updateInfo on its own line.
		String updateDetailMessage = new StringBuilder()
				.append(getString(R.string.check_update_dialog_message))
				.append(Global.verName).append("\n\n")
				.append(getString(R.string.update_info))
				.append("\n").append(Global.updateInfo).toString();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// The positive, negative and neutral buttons each get their own listener, each holding
		// this activity.
		builder.setTitle(getString(R.string.check_update_dialog_title))
				.setMessage(updateDetailMessage)
				.setPositiveButton(getString(R.string.upgrade),
						new UpdatePositiveListener(this))
				.setNegativeButton(getString(R.string.update_later),
						new DismissDialogListener(this))
				.setNeutralButton(getString(R.string.no_more_reminder),
						new UpdateConfirmListener(this));

		AlertDialog updateDialog = builder.create();
		updateDialog.show();
	}

	public final void startUpdateCheck() {
		if (!updateChecking) {
			Thread updateCheckThread = new UpdateCheckThread(this);
			updateCheckThread.start();
		} else {
			ToastUtils
					.showResource(context, R.string.update_checking);
		}
	}

	public final void checkForUpdate() {
		if (paused) {
			return;
		}

		String sLocalVer = getLocalVersionName();
		// A blank remote version means no result: Global.updateInfo is shown as the message if it
		// is set, otherwise the network-unavailable toast.
		if (StringUtils.isBlank(Global.verName)) {
			if (StringUtils.isBlank(Global.updateInfo)) {
				ToastUtils.showResource(context,	R.string.network_unavailable);
			} else {
				ToastUtils.showMessage(context, Global.updateInfo);
			}
		} else {
			AppLog.info(LOG_TAG, "version local:" + sLocalVer + ", remote:"
					+ Global.verName + ", ignore:"
					+ RssPreferences.getIgnoredVersionName(context));
			// Exact string equality with the trimmed local name goes straight to already-latest.
			// Only differing names reach UpdateChecker, whose isNewerVersion chooses between the
			// dialog and that same toast.
			if (Global.verName.equals(sLocalVer)) {
				ToastUtils.showResource(context,
						R.string.already_latest_version);
			} else {
				if (new UpdateChecker(this).isNewerVersion()) {
					showUpdateDialog();
				} else {
					ToastUtils.showResource(context,
							R.string.already_latest_version);
				}
			}

		}
	}

	/**
	 * Compares dot-separated numeric fields left to right and stops at the first difference. Local
	 * 2.3 against remote 2.4 gives true at field 1, and local 2.10 against remote 2.9 gives false
	 * because 9 < 10. A non-numeric field makes parseInt throw NumberFormatException.
	 */
	public final boolean isRemoteNewer(String localVer) {
		boolean remoteNewer = false;
		int comparisionResult = -1;
		String[] localVerFields = localVer.split("\\.");
		String[] remoteVerFields = Global.verName.split("\\.");
		int numberOfVerFields = Math.min(remoteVerFields.length,
				localVerFields.length);
		for (int index = 0; index < numberOfVerFields; index++) {
			if (Integer.parseInt(remoteVerFields[index]) > Integer
					.parseInt(localVerFields[index])) {
				remoteNewer = true;
				comparisionResult = index;
				break;
			} else if (Integer.parseInt(remoteVerFields[index]) < Integer
					.parseInt(localVerFields[index])) {
				remoteNewer = false;
				comparisionResult = index;
				break;
			}
		}

		// all shared fields are equal: the version with more fields is newer
		if (comparisionResult == -1) {
			// Local 2.3 against remote 2.3.1 gives true; identical versions give false.
			remoteNewer = remoteVerFields.length > localVerFields.length;
		}

		return remoteNewer;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		// The layout must be set before initViews looks up its views.
		this.setContentView(R.layout.activity_about);
		initViews();
		initGestureDetector();
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == callPermissionRequestCode) {
			// An empty result array, as when the request is interrupted, is treated as a denial.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
				callSupport();
			else
				Toast.makeText(this, "权限获取失败！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
		// finish runs first so the custom transition applies; super.onBackPressed then runs on the
		// already finishing activity.
		super.onBackPressed();
	}
	
}
