/*
 * Implements the book-service callbacks by sending them to app screens, stored user preferences
 * and a bound login service. Scanned text goes through showTip, which hands it to a result screen,
 * opens it as a URL, or extracts an ISBN and checks login first; showToast matches scanned text
 * against saved logins and copies credentials into AppConfig. The login binder is shared state:
 * bindService connects, setBinder stores the binder it is given, and unbindService clears it, so
 * login checks only act while a binder is held. Download failures go to one lazily created
 * DownloadErrorHandler that keeps its counters and dialogs across calls.
 */
package app;

import app.R;
import com.app.base.util.AppStorage;
import app.base.util.Logger;
import app.ui.CustomerDialog;
import app.document.parse.AppConfig;
import app.download.BookUtils;
import app.download.exception.DownloadStorageException;
import app.download.model.DownloadInfo;
import app.book.shelf.BookServiceApi;
import app.asynctask.AsyncCallbackAdapter;
import app.collections.db.RssDataStore;
import app.document.bridge.FeedbackMessage;
import app.login.UserPreferences;
import app.db2.LoginDao;
import app.rss.task.BookCoverLoadTask;
import app.util.AppLog;
import app.util.AppUtils;
import app.util.DeviceInfo;
import app.util.StringValidator;
import app.util.ToastUtils;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.elnoren.document.Book;
import com.gartetor.bookstore.document.OpdsLoginInfo;
import com.gartetor.bookstore.ui.BookStoreActivity;
import com.gartetor.school.LoginService;
import com.gartetor.ui.CaptureISBNLoading;
import com.gartetor.ui.ContentSearchActivity;
import com.gartetor.ui.settings.FeedbackActivity;
import com.gartetor.upload.FileUploadActivity;
import com.google.zxing.client.android.CaptureActivity2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class BookActionHandler implements BookServiceApi {
	/**
	 * The tag comes from the interface, so log lines from this class are tagged BookServiceApi.
	 */
	public static final String TAG = BookServiceApi.class.getSimpleName();

	/**
	 * Created on the first download error and then kept, so error counts, cooldown and dialogs
	 * carry over from one error to the next.
	 */
	public DownloadErrorHandler errorTracker;

	/**
	 * Set only by setBinder and cleared by unbindService; while it is null, showTip's ISBN branch
	 * does nothing and isFeatureEnabled returns false.
	 */
	public LoginService.LoginBinder loginBinder;

	@Override
	public void downloadBook(Context context, Book book, AsyncCallbackAdapter listener) {
		// The task is keyed by the book's ssid as a decimal string, uses the RssDataStore
		// singleton as its store and reports to the given listener.
		BookCoverLoadTask task = new BookCoverLoadTask();
		task.setListener(listener);
		task.setBookStore(RssDataStore.getInstance(context));
		task.execute(String.valueOf(book.getSsid()));
	}

	@Override
	public void prepare(Context context) {
		Intent intent2 = new Intent(context, CaptureActivity2.class);
		intent2.putExtra("use_defualt_isbn_activity", true);
		// The context must be an Activity, or this cast throws ClassCastException; the same holds
		// for every cast to Activity in this class.
		Activity activity = (Activity) context;
		activity.startActivityForResult(intent2, 991);
		activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_out);

	}

	@Override
	public void stopService(Context context) {
		// Opens BookStoreActivity with a push-right transition.
		context.startActivity(new Intent(context, BookStoreActivity.class));
		((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

	}

	@Override
	public int getVersionCode(Context context) {
		// Returns the stored school id; buildErrorReport puts this value into the report as
		// schoolId.
		return UserPreferences.getSchoolId(context);
	}

	@Override
	public String getVersionName(Context context) {
		// Returns the stored username; buildErrorReport puts this value into the report as
		// username.
		return UserPreferences.getUsername(context);
	}

	@Override
	public void showToast(Context context, String content) {
		AppLog.info(TAG, "" + content);

		// Every login whose host part occurs in content overwrites the AppConfig credentials, so
		// when several logins match, the last one in the list wins.
		List<OpdsLoginInfo> allLogins = LoginDao.getInstance(context).getAllLogins();

		for (OpdsLoginInfo ol : allLogins) {
			// Each host is matched from its first dot onward; a host without a dot is matched
			// whole.
			int index = ol.getMainUrl().indexOf(".");
			// For example, a main URL "abc.def" gives index 3 and the suffix ".def"; if there is
			// no dot, indexOf returns -1, Math.max lifts it to 0 and the whole URL is matched.
			if (content.contains(ol.getMainUrl().substring(Math.max(index, 0)))) {
				AppConfig.loginUsername = ol.getUsername();
				AppConfig.loginPassword = ol.getPassword();
			}
		}
	}

	@Override
	public void showTip(Context context, String content) {
		Intent intent = new Intent(context, CaptureISBNLoading.class);
		intent.putExtra("CaptureIsbn", content);

		// Content carrying either marker goes to CaptureISBNLoading as a result request with code
		// 993, before any URL check.
		if (content.contains("BORROWMACHINE:") || content.contains("GEDE:")) {
			((Activity) context).startActivityForResult(intent, 993);
		} else if (StringValidator.isUrl(content)) {
			// A URL is handed to whatever app handles ACTION_VIEW for it.
			Intent urlIntent = new Intent(Intent.ACTION_VIEW);
			urlIntent.setData(Uri.parse(content));
			context.startActivity(urlIntent);
		} else {// 不相关二维码扫描提示
			// extractIsbn returns null when no ISBN is found, and the user then only sees a toast.
			String isbn = StringValidator.extractIsbn(content);
			if (isbn == null) {
				ToastUtils.showResource(context, R.string.otherQR);
			} else {
				// The capture screen starts only when a binder is held and ensureLoginWithCode
				// (request code 992) returns false; the intent carries the whole scanned content,
				// not the extracted ISBN.
				if (loginBinder != null) {
					if (!loginBinder.ensureLoginWithCode(context, 992)) {
						context.startActivity(intent);
					}
				}
			}
		}
	}

	@Override
	public void setBinder(IBinder binder) {
		// Binders of any other type are ignored, and the binder stored earlier is kept.
		if (binder != null && binder instanceof LoginService.LoginBinder) {
			loginBinder = (LoginService.LoginBinder) binder;
		}
	}

	@Override
	public void bindService(Context context, ServiceConnection conn) {
		Intent service = new Intent(context, LoginService.class);
		// With flags 0 (no BIND_AUTO_CREATE), this connects only if the service is already
		// running; the binder reaches conn and is stored here only once it is passed to setBinder.
		context.bindService(service, conn, 0);
	}

	@Override
	public void unbindService(Context context, ServiceConnection conn) {
		// A null connection skips both the unbind and the clearing of loginBinder.
		if (conn != null) {
			context.unbindService(conn);
			loginBinder = null;
		}
	}

	@Override
	public boolean isFeatureEnabled(Context context, int requestCode) {
		if (loginBinder != null) {
			// Passes on whatever the login service reports for this request code; without a
			// binder, it logs a warning and returns false.
			return loginBinder.ensureLoginWithCode(context, requestCode);
		} else {
			Logger.warn(TAG, "loginServiceBinder == null");
		}
		return false;
	}

	@Override
	public void startIntent(Context context, Intent intent) {
		// Replaces the intent's target component with FileUploadActivity and keeps its action and
		// extras.
		intent.setClass(context, FileUploadActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

	}

	@Override
	public void startIntentForResult(Context context, Intent intent, int requestCode) {
		intent.setClass(context, ContentSearchActivity.class);
		// Any requestCode of -1 or below starts the search screen without asking for a result.
		intent.putExtra("channel", 8);
		if (requestCode > -1) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			context.startActivity(intent);
		}
		((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public String getUserId(Context context) {
		// Reads UserPreferences.getName, which is a different stored value from the getUsername
		// value used by getVersionName.
		return UserPreferences.getName(context);
	}

	@Override
	public void logEvent(String actionStr) {

	}

	@Override
	public void onDownloadError(Context context, Book book, Throwable error) {
		// Lazy creation keeps a single handler, so the three-error threshold counts errors across
		// calls.
		if (errorTracker == null) errorTracker = new DownloadErrorHandler();
		errorTracker.onDownloadError(context, book, error);
	}

	/**
	 * Counts download errors to decide when to offer a feedback report, and shows space or file
	 * error dialogs. Each dialog is reused while its owner activity is alive.
	 */
	class DownloadErrorHandler implements Runnable {
		public CustomerDialog errorDialog;

		public CustomerDialog ioErrorDialog;

		public CustomerDialog feedbackDialog;

		/**
		 * Number of errors counted since the last reset; it is reset to 0 when a report is offered
		 * or when the errors span 10 minutes or more.
		 */
		public int errorCount;

		public long firstErrorTime;

		public long lastReportTime;

		/**
		 * Once set to true it stays true in this class, so after the first report only
		 * lastReportTime decides the cooldown.
		 */
		public boolean reportPending = false;

		public DownloadErrorHandler() {
		}

        @Override
		public void run() {
		}

		public final boolean isReportCooldown() {
			// True for 300000 ms (5 minutes) after a feedback dialog has been offered.
			return reportPending && System.currentTimeMillis() - lastReportTime < 300000L;
		}

		public void onDownloadError(Context context, Book book, Throwable e) {
			// Returns early for a null error or a non-Activity context: nothing is counted and no
			// dialog is shown, because the dialogs need an Activity.
			if (e == null || !Activity.class.isAssignableFrom(context.getClass()))
			{ return;

			}
			// A NetworkErrorException is not counted, but it still reaches the space and file
			// checks below.
			if (e instanceof NetworkErrorException || e == null) {
			} else {
				// From the third error on, offer feedback if the errors span 5 s to 10 min
				errorCount++;
				// Trace: errors at 0 s, 3 s and 8 s: the first sets firstErrorTime, the second
				// does nothing, and at the third the span is 8000 ms, which is inside the range,
				// so a report is offered and the count resets. If the third error comes at 2 s,
				// nothing happens and the count stays at 3, so the next error checks again.
				if (errorCount == 1) {
					firstErrorTime = System.currentTimeMillis();
				}else if(errorCount >= 3){
					// This return leaves the whole method, so during the cooldown the space and
					// file dialogs are also skipped once the count is 3 or more.
					if (isReportCooldown()) { return; }
					long timeFromFirstError = System.currentTimeMillis() - firstErrorTime;
					AppLog.infoDefault("timeFromFirstError　"+timeFromFirstError);
					if (timeFromFirstError > 5000 && timeFromFirstError < 600000){
						errorCount = 0;
						FeedbackMessage feedbackMessage = buildErrorReport(context, book, e);
						Bundle extras = new Bundle();
						extras.putSerializable("message", feedbackMessage);
						showFeedbackDialog(context, extras);
						lastReportTime = System.currentTimeMillis();
						reportPending = true;
					}else if (timeFromFirstError >= 600000) {
						// After 10 minutes or more, the count restarts from 0, so the next error
						// becomes the first error and sets a new firstErrorTime.
						errorCount = 0;
					}
				}
			}
			if (isSpaceError(e)) {
				// A new dialog is built when there is none, when it has no owner activity, or when
				// its owner is finishing; otherwise the existing dialog is shown again.
				if (errorDialog == null || errorDialog.getOwnerActivity() == null || errorDialog.getOwnerActivity().isFinishing())
					errorDialog = createDialog(context, context.getString(R.string.error_for_space_not_enough));
				errorDialog.show();
			} else if (isFileError(e)) {
				if (ioErrorDialog == null || ioErrorDialog.getOwnerActivity() == null || ioErrorDialog.getOwnerActivity().isFinishing())
					ioErrorDialog = createDialog(context, context.getString(R.string.error_for_folder_not_exist));
				ioErrorDialog.show();
			}
		}

		public final FeedbackMessage buildErrorReport(Context context, Book book, Throwable e) {
			// When the download record has a URL and the message does not mention the path server,
			// the report names the exception class and the stored URL; otherwise it uses the
			// message and the book protocol. Both cases then add uniqueId and the full stack
			// trace.
			DownloadInfo downloadInfo = BookUtils.getDownloadInfo(context, String.valueOf(book.getSsid()));
			String error;
			String info;
			if (downloadInfo != null && downloadInfo.getUrl() != null && !(e.getMessage() != null && e.getMessage().contains("can't reach path server"))) {
				error = e.getClass().getName();
				info = "downloadUrl=" + downloadInfo.getUrl();
			} else {
				error = e.getMessage();
				info = "downloadUrl=" + book.getBookProtocol();
			}
			info += String.format("&uniqueId=%s", AppStorage.getUniqueId(context));
			String content = String.format("download book error: title=%s, ssid=%s, schoolId=%d, username=%s, ip=%s, error=%s", book.getTitle(), book.getSsid(), getVersionCode(context),
					getVersionName(context), DeviceInfo.getIpAddress(), error);

			StringWriter trace = new StringWriter();
			e.printStackTrace(new PrintWriter(trace));
			info += "&error=" + trace.toString();

			FeedbackMessage feedbackMessage = new FeedbackMessage();
			feedbackMessage.setContent(content);
			feedbackMessage.setInfo(info);
			// Sign, media type, message type and state are fixed at 1 for every download report.
			feedbackMessage.setSign(1);
			feedbackMessage.setMediaType(1);
			feedbackMessage.setMessageType(1);
			feedbackMessage.setState(1);
			feedbackMessage.setTime(System.currentTimeMillis());
			feedbackMessage.setOwner(UserPreferences.getUsername(context));
			feedbackMessage.setSchoolId(UserPreferences.getSchoolId(context));
			AppLog.infoDefault(feedbackMessage.toString());
			return feedbackMessage;
		}

		/**
		 * Treats a FileNotFoundException, or an IOException whose message says the path does not
		 * exist, as a missing-folder error.
		 */
		public boolean isFileError(Throwable e) {
			if (e instanceof FileNotFoundException) { return true; }
			if (e instanceof IOException && e.getMessage() != null && e.getMessage().contains("No such file or directory"))
			{ return true; }
			return false;
		}

		public void showFeedbackDialog(Context context, Bundle data) {
			// Returns without showing anything if FeedbackActivity is already the top activity of
			// AppConfig.packageName.
			ComponentName component = AppUtils.getTopActivityComponent(context, AppConfig.packageName);
			if (component != null && component.getClassName().equals(FeedbackActivity.class.getName())) { return; }
			// A reused dialog keeps the FeedbackClickListener it was built with, so its OK button
			// sends that earlier bundle and not data.
			if (feedbackDialog != null && feedbackDialog.getOwnerActivity() != null && !feedbackDialog.getOwnerActivity().isFinishing())
			{
				feedbackDialog.show();
			}else if (feedbackDialog == null || feedbackDialog.getOwnerActivity() == null || feedbackDialog.getOwnerActivity().isFinishing()) {
				feedbackDialog = new CustomerDialog(context);
				feedbackDialog.setMessage("图书下载失败，是否反馈给客服？");
				feedbackDialog.setOkButton(R.string.ok, new FeedbackClickListener(this, context, data));
				feedbackDialog.setCancelButton(R.string.cancel, null);
				feedbackDialog.show();
				// The owner is set after show; onDownloadError has already checked that the
				// context is an Activity, so the cast holds on that path.
				feedbackDialog.setOwnerActivity((Activity) context);
			}
		}

		public CustomerDialog createDialog(Context context, String message) {
			CustomerDialog dialog = new CustomerDialog(context);
			dialog.setMessage(message);
			dialog.setOkButton(R.string.ok, null);
			return dialog;
		}

		/**
		 * Treats DownloadStorageException, or an IOException whose message says the device is out
		 * of space, as a storage-space error.
		 */
		public boolean isSpaceError(Throwable e) {
			if (e instanceof DownloadStorageException) { return true; }
			if (e instanceof IOException && e.getMessage() != null && e.getMessage().contains("No space left on device"))
			{ return true; }
			return false;
		}

	}

}
