/*
 * Collects an image, from the gallery or the camera, plus several text fields, asks the server
 * whether an upload is allowed, then runs a file upload while a dialog shows progress. submit
 * validates the form, collectAndSubmit fills a reused parameter object, startCheck runs
 * UploadCheckTask, and that task's answer either calls startUpload or shows the failure panel.
 * onCreateView builds the picker popup and a mask overlay; showProgress, showError and
 * showCheckResult switch the dialog between its loading and failure panels. A connectivity
 * receiver registered in onActivityCreated cancels the upload when mobile and wifi both report
 * disconnected. The host activity must implement UploadCallback, which receives string resource
 * ids for errors.
 */
package app.library.gallery;

import com.gartetor.R;
import app.ApiUrls;
import app.cache.AppDirectoryCache;
import app.util.DisplayUtil;
import app.document.bridge.BestLibsUploadParam;
import app.login.UserPreferences;
import app.rss.task.FileUploadTask;
import app.share.ui.WeiboShareFragment;
import app.util.AppLog;
import app.util.FileUtil;
import app.util.BitmapUtils;
import app.util.NetworkUtils;
import app.download.util.StringUtils;
import app.util.ToastUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ImageUploadFragment extends Fragment implements View.OnClickListener {

	public interface MarkerInterface {
	}

	/**
	 * Implemented by the host activity, because onAttach casts the activity to it; receives string
	 * resource ids for errors to display.
	 */
	public interface UploadCallback {
		public void onError(int errRes);
	}

	/**
	 * Handles connectivity broadcasts. It acts only when the mobile and wifi network infos both
	 * exist and neither is connected, so a device that reports no mobile info never triggers it.
	 * In that case the dialog is closed, the running upload is cancelled and the host is told
	 * about the network error.
	 */
	private class NetworkChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if ((mobNetInfo != null && mobNetInfo.isConnected())
					|| (wifiNetInfo != null && wifiNetInfo.isConnected())) {

			} else {
				if ((mobNetInfo != null && !mobNetInfo.isConnected())
						&& (wifiNetInfo != null && !wifiNetInfo.isConnected())) {

					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					cancelTask(uploadTask);
					notifyError(R.string.network_err_tip);
				}
			}
		}
	}

	/**
	 * Asks the server whether an upload may go ahead. The URL from startCheck is fetched off the
	 * main thread, and the answer chooses between startUpload and the failure panel.
	 */
	class UploadCheckTask extends AsyncTask<String, Void, String> {

		@Override
		public String doInBackground(String... params) {

			return NetworkUtils.fetchResponse(params[0]);
		}

		@Override
		public void onPreExecute() {
			// The dialog opens in its loading state at 0% before the request runs.
			progressDialog.show();
			showProgress(0);
		}

		@Override
		public void onPostExecute(String result) {
			// The pass flag is cleared first, so only this check's answer can start the upload; a
			// blank response leaves mCheckMessage as it was.
			mCheckPassed.set(false);
			if (!StringUtils.isBlank(result)) {
				try {
					// A reply of the form {"result":1,"msg":{"can":1,"info":...}} passes; can 0
					// stores info as the message and fails; result 0 takes errorMsg; any other
					// result keeps the earlier message.
					JSONObject json = new JSONObject(result);
					int resultCode = json.optInt("result");
					JSONObject msg = json.optJSONObject("msg");
					if (resultCode == 1 && msg != null) {
						int can = msg.optInt("can");
						String info = msg.optString("info");
						mCheckPassed.set((can == 1) ? true : false);
						mCheckMessage = info;
					} else {
						// On result 0 the flag stays false and only the message is
						// replaced.
						if(resultCode == 0) {
							String errorMsg = json.optString("errorMsg");
							mCheckMessage = errorMsg;
						}
					}
				} catch (JSONException e) {
					// A malformed reply leaves the flag false, so the failure panel is shown with
					// the last stored message here and again by the branch below.
					e.printStackTrace();
					showError(mCheckMessage);
				}

			}
			if (mCheckPassed.get()) {
				startUpload();
			} else {
				showError(mCheckMessage);
			}
		}

	}

	/**
	 * Live counter for the content field, measured against MAX_CONTENT_SIZE (300). At 290
	 * characters it shows 10 remaining in the normal colour; at 305 it turns red, shows 5 over and
	 * sets overLimit, which submit checks before sending.
	 */
	class CountTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			int len = mContentText.getText().toString().length();
			if(len <= MAX_CONTENT_SIZE) {
				countView.setTextColor(getResources().getColor(
						R.color.text_semi_black_color1));
				countView.setText(
						getString(R.string.word_count, MAX_CONTENT_SIZE - len));
				overLimit = false;
			}else {
				countView.setTextColor(Color.RED);
				countView.setText(
						getString(R.string.word_over_limit, len - MAX_CONTENT_SIZE));
				overLimit = true;
			}
		}
	}

	/* 操作码：相册 */
	public final int modeAlbum = 1;

	/* 操作码：拍照 */
	public final int modeCamera = 2;

	/* 操作码：无 */
	public final int modeNone = 0;

	/* 当前操作码 */
	public int pickMode = modeNone;

	/**
	 * Set in onAttach and used as the context for inflating views, reading preferences,
	 * registering the receiver and building dialogs; null until the fragment is attached.
	 */
	public Activity hostActivity = null;
	public LayoutInflater inflater = null;
	public View popupContentView = null;
	public PopupWindow popupWindow = null;

	public ImageView previewImage = null;
	/**
	 * Path of the chosen picture, set by onActivityResult and cleared by resetImage; a blank path
	 * means a text-only submission.
	 */
	public String imagePath = null;
	/**
	 * The decoded preview bitmap; recycled in resetImage and in onDestroy.
	 */
	public Bitmap uploadBitmap;

	/* 拍照按钮 */
	public View cameraButton = null;

	/* 相册按钮 */
	public View albumButton = null;

	/* 上传对话框 */
	public Dialog progressDialog = null;

	public TextView failText = null;
	public ImageView failIcon = null;

	public ImageView retryButton = null;
	public SeekBar progressBar = null;
	public TextView percentText = null;
	public View failView = null;
	public View loadingView = null;
	public TextView titleView = null;

	/* 上传文件所需参数 */
	public File uploadFile = null;
	/**
	 * Created once and then reused: collectAndSubmit clears it and fills it again for every
	 * submission.
	 */
	public BestLibsUploadParam uploadTaskParams = null;

	/**
	 * The current upload. startUpload replaces it; the back key, retry and network loss cancel it.
	 */
	public FileUploadTask uploadTask = null;
	public NetworkChangeReceiver receiver = null;
	/**
	 * Optional. When set, its reloadMyImages is called when retry is tapped after a check result.
	 */
	public ImageLoadListener uploadListener = null;

	public View mPreviewLayout = null;
	public EditText mContentText = null;
	public EditText mTitleText = null;
	public EditText mNameText = null;
	public EditText mHandSendText = null;
	public EditText mPhoneText = null;

	public TextView countView;
	public View maskView = null;
	public WeiboShareFragment mPicker = null;
	/**
	 * Only showCheckResult sets this to true, and showError sets it to false; it decides whether
	 * the retry button also clears the form.
	 */
	public boolean uploadFailed = false;
	
	public boolean overLimit = false;
	private static final int MAX_CONTENT_SIZE = 300;

	public String mPhotoTime = "";
	public File cameraFile = null;
	/**
	 * What codes that submit posts to mHandler each time validation passes; the static accessors
	 * below also expose them.
	 */
	public int mSuccessMessage = 17;
	public int mFailedMessage = 18;

	/**
	 * Result of the last server check; it is reset to false before each answer is read, so a pass
	 * does not carry over to later submissions.
	 */
	public AtomicBoolean mCheckPassed = new AtomicBoolean(false);
	/**
	 * Message from the last server check. It is kept when a reply carries none, and showError
	 * displays it, falling back to a default text when it is blank.
	 */
	public String mCheckMessage = null;
	/**
	 * Only one check runs at a time, because startCheck cancels this task before replacing it.
	 */
	public UploadCheckTask mCheckTask = null;

	public Handler mHandler = new SaveInfoHandler(this);

	public UploadCallback callback = null;

	public static ImageUploadFragment newInstance() {

		ImageUploadFragment fragment = new ImageUploadFragment();
		return fragment;
	}

	/**
	 * Formats epoch milliseconds with the given format; openCamera uses it to name photo files.
	 */
	public final String formatDate(long date, DateFormat df) {

		return df.format(new Date(date));
	}

	/**
	 * Builds the picker popup and, only while no dialog exists, the progress dialog. measure(0, 0)
	 * measures the content without limits so its size is known before it is shown. The background
	 * drawable and outside touchability let a tap outside dismiss the popup, and the dismiss
	 * listener then hides the mask that setMaskVisible showed.
	 */
	public final void initPopup() {

		inflater = LayoutInflater.from(hostActivity);
		popupContentView = inflater.inflate(R.layout.image_pick_dialog,
				null);
		popupContentView.measure(0, 0);

		popupWindow = new PopupWindow(popupContentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		cameraButton = popupContentView.findViewById(R.id.camera);
		albumButton = popupContentView.findViewById(R.id.album);
		albumButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);

		// Hides the mask once the popup is dismissed
		popupWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				maskView.setClickable(false);
				maskView.setVisibility(View.GONE);
			}
		});

		popupWindow.setFocusable(true);

		if (progressDialog == null) {
			progressDialog = new Dialog(hostActivity, R.style.Dialog);
			initDialog();
		}

	}

	/**
	 * Returns true when a showing popup was dismissed, and false when nothing was open.
	 */
	public boolean hidePopup() {

		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			return true;
		}
		return false;
	}

	/**
	 * Inflates the upload dialog, which holds a loading panel and a failure panel; the show
	 * methods switch between them. progressDialog must already exist, which initPopup ensures
	 * before calling this.
	 */
	public final void initDialog() {

		View mView = hostActivity.getLayoutInflater().inflate(
				R.layout.file_upload_dialog, null);

		failView = mView.findViewById(R.id.upload_fail_layout);
		loadingView = mView.findViewById(R.id.upload_process_layout);

		progressDialog.setContentView(mView);
		// Outside touches do not close the dialog, so the back key and the retry button are the
		// only ways out.
		progressDialog.setCanceledOnTouchOutside(false);
		retryButton = (ImageView) mView.findViewById(R.id.retry_button);// 重试
		progressBar = (SeekBar) mView
				.findViewById(R.id.upload_progress_seekbar);
		percentText = (TextView) mView.findViewById(R.id.progress_text);
		titleView = (TextView) mView.findViewById(R.id.title);
		failText = (TextView) mView.findViewById(R.id.fail_reason);
		failIcon = (ImageView) mView.findViewById(R.id.upload_fail_flag);
		failIcon = (ImageView) failView.findViewById(R.id.upload_fail_flag);
		retryButton.setOnClickListener(this);

		progressDialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				// Back cancels an unfinished upload. Returning false leaves the key unconsumed, so
				// the dialog's own back handling still runs.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (uploadTask != null
							&& uploadTask.getStatus() != AsyncTask.Status.FINISHED) {
						cancelTask(uploadTask);
						return false;
					}
				}

				return false;
			}
		});

	}

	public void setUploadListener(ImageLoadListener listener) {
		uploadListener = listener;
	}

	/**
	 * Forgets the chosen image and recycles its preview bitmap. The bitmap must first be taken off
	 * previewImage, as the retry branch does, because a recycled bitmap cannot be drawn.
	 */
	public final void resetImage() {
		uploadFile = null;
		imagePath = null;
		if (uploadBitmap != null && !uploadBitmap.isRecycled()) {
			uploadBitmap.recycle();
			System.gc();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.upload_activity_layout, null);

		// Views are bound and the popup is built here, so both rely on hostActivity having been
		// set by onAttach.
		initViews(rootView);

		previewImage.setOnClickListener(this);
		initPopup();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// Registered here and unregistered in onDestroy.
		registerNetworkReceiver();

		// Fields are prefilled from stored preferences: the name field gets the school, the title
		// field the name, the hand-send field the phone and the phone field the email.
		// collectAndSubmit maps them back to department, display name, phone and email.
		mNameText.setText(UserPreferences.getSchool(hostActivity));
		mTitleText.setText(UserPreferences.getName(hostActivity));
		mHandSendText.setText("" + UserPreferences.getPhone(hostActivity));
		mPhoneText.setText(UserPreferences.getEmail(hostActivity));
	}

	public final void registerNetworkReceiver() {

		receiver = new NetworkChangeReceiver();
		IntentFilter networkFilter = new IntentFilter();
		networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		receiver = new NetworkChangeReceiver();
		hostActivity.registerReceiver(receiver, networkFilter);
	}

	public final void unregisterNetworkReceiver() {

		// Does nothing when no receiver was registered.
		if (receiver != null) {
			hostActivity.unregisterReceiver(receiver);
		}
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		hostActivity = activity;
		// The host activity must implement UploadCallback, or this cast throws ClassCastException.
		callback = (UploadCallback) activity;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		/* 点击图片预览，显示上传菜单 */
		case R.id.img_select:

			setMaskVisible(true);
			break;

		case R.id.camera:// 拍照

			openCamera();

			break;

		case R.id.album: // 相册

			// pickMode, not the request code, later tells onActivityResult how to read the result.
			pickMode = modeAlbum;
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 1);

			break;

		case R.id.retry_button: // 重试按钮
			// The dialog is closed and any upload cancelled in every case. The form is cleared
			// only when uploadFailed is true, which only showCheckResult sets.
			progressDialog.dismiss();
			cancelTask(uploadTask);
			if (uploadFailed) {
				mContentText.setText("");
				mPreviewLayout.setVisibility(View.INVISIBLE);
				// The placeholder replaces the preview before resetImage recycles its bitmap.
				previewImage.setImageResource(R.drawable.img_select);
				resetImage();
				if (uploadListener != null) {
					uploadListener.reloadMyImages();
				}
			}
			break;
		default:

			break;
		}

	}

	/**
	 * Needs mounted external storage; without it the host gets not_exist_sdcard. The photo target
	 * is a cache directory with a yyyyMMddHHmmss.jpg name. The camera is started from the host
	 * activity with request code 2, so this fragment's onActivityResult sees the result only if
	 * the activity passes it on.
	 */
	public final void openCamera() {
		pickMode = modeCamera;
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File destDir = AppDirectoryCache.getInstance().getDirectory(
					"beautiful_library_photo");
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			String path = destDir.getPath();
			File file = new File(path);
			file.getAbsoluteFile();
			AppLog.error("lxy", "path = " + path);
			Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (!destDir.exists()) {
				destDir.mkdir();
			}
			ContentValues values = new ContentValues();

			mPhotoTime = formatDate(System.currentTimeMillis(),
					new SimpleDateFormat("yyyyMMddHHmmss"));
			mPhotoTime += ".jpg";
			values.put(MediaStore.Images.Media.TITLE, mPhotoTime);
			// The capture target passed as EXTRA_OUTPUT; onActivityResult checks that it exists to
			// tell whether a photo was taken.
			cameraFile = new File(destDir, mPhotoTime);
			intent1.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(cameraFile));
			Uri uri = Uri.fromFile(destDir);
			// Asks the media scanner to scan the photo directory.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					uri);
			getActivity().sendBroadcast(intent);

			getActivity().startActivityForResult(intent1, 2);
		} else {
			notifyError(R.string.not_exist_sdcard);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The popup is dismissed whatever the result. pickMode returns to none at the end so that
		// a later result is not misread.
		super.onActivityResult(requestCode, resultCode, data);
		popupWindow.dismiss();
		if (pickMode == modeAlbum) {
			if (data == null) {
				return;
			}
			Uri selectedImage = data.getData();
			// Any failure while resolving the path leaves the current image unchanged.
			try {
				String filePath = FileUtil.getPathFromUri(hostActivity,
						selectedImage);
				if (filePath != null) {
					// The check is a case-sensitive test on the end of the path: photo.jpg and
					// photo.png pass, while photo.JPG or photo.jpeg go to callback.onError with
					// only_png_jpg.
					if (filePath.endsWith("jpg") || filePath.endsWith("png")) {
						showPreview(filePath);
						imagePath = filePath;
					} else {
						if (callback != null) {
							callback.onError(R.string.only_png_jpg);
						}
					}
				}
			} catch (Exception e) {

			}
		} else if (pickMode == modeCamera) {
			// A cancelled capture leaves no file, so nothing changes. A taken photo is also
			// inserted into the gallery; if the insert fails, the failure is only logged and the
			// preview is still shown.
			if (cameraFile.exists()) {
				imagePath = cameraFile.getPath();
				try {
					MediaStore.Images.Media.insertImage(hostActivity
							.getContentResolver(), imagePath, mPhotoTime, "");
				} catch (Exception e) {
					e.printStackTrace();
				}
				showPreview(imagePath);
			}
		}
		pickMode = modeNone;
	}

	/**
	 * Decodes the image for an 80dp square thumbnail in RGB_565, which uses 2 bytes per pixel
	 * instead of the 4 of ARGB_8888. Any Throwable, including OutOfMemoryError, is caught and
	 * logged, and the preview layout stays visible.
	 */
	public final void showPreview(String imgPath) {

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			int uploadWidth = DisplayUtil.dpToPx(hostActivity, 80.0f);
			int uploadHeight = uploadWidth;
			mPreviewLayout.setVisibility(View.VISIBLE);
			uploadBitmap = BitmapUtils.decodeFile(imgPath, uploadWidth,
					uploadHeight);
			previewImage.setImageBitmap(uploadBitmap);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Releases the preview bitmap and the connectivity receiver registered in
		// onActivityCreated.
		super.onDestroy();
		if (uploadBitmap != null && !uploadBitmap.isRecycled()) {
			uploadBitmap.recycle();
		}
		unregisterNetworkReceiver();
	}
	
	/**
	 * Switches the dialog to its failure panel; a blank message falls back to a fixed default
	 * text. uploadFailed is cleared, so retry only closes the dialog and keeps the form.
	 */
	public final void showError(String errMsg) {
		String msg;
		if (StringUtils.isBlank(errMsg)) {
			msg = "上传失败，请检查你的网络是否正确连接或填写信息是否正确！";
		} else {
			msg = errMsg;
		}

		loadingView.setVisibility(View.GONE);
		failView.setVisibility(View.VISIBLE);
		failIcon.setImageResource(R.drawable.upload_file_fail);
		failText.setText(msg);
		uploadFailed = false;
	}

	/**
	 * Shows the over-limit icon and wraps checkResult in the upload_limit_warning string. Setting
	 * uploadFailed makes the next retry tap clear the form and the image.
	 */
	public final void showCheckResult(String checkResult) {
		loadingView.setVisibility(View.GONE);
		failView.setVisibility(View.VISIBLE);
		failIcon.setImageResource(R.drawable.upload_file_over_limit);
		String msg = hostActivity.getString(R.string.upload_limit_warning,
				checkResult);
		failText.setText(msg);
		uploadFailed = true;
	}

	/**
	 * Shows the loading panel; for example, 45 sets the bar to 45 and the text to 45%.
	 */
	public final void showProgress(int progress) {
		loadingView.setVisibility(View.VISIBLE);
		failView.setVisibility(View.GONE);
		progressBar.setProgress(progress);
		percentText.setText(progress + "%");
	}

	public final void notifyError(int errorRes) {

		if (callback != null) {
			callback.onError(errorRes);
		}
	}

	/**
	 * Cancels any earlier check, then chooses the URL. With an existing upload file, its byte
	 * length is formatted into canUploadLengthUrl, so a 204800-byte file gives the string 204800;
	 * otherwise canUploadUrl is used for a text-only check.
	 */
	@SuppressLint("HandlerLeak")
	public final void startCheck() {

		cancelTask(mCheckTask);
		mCheckTask = new UploadCheckTask();
		String url = null;
		if(uploadFile != null && uploadFile.exists()) {
			long fileSize = uploadFile.length();
			url = String.format(ApiUrls.canUploadLengthUrl, "" + fileSize);
		}else {
			url = ApiUrls.canUploadUrl;
		}
		mCheckTask.execute(url);
	}

	/**
	 * Runs only after a passing check. A new FileUploadTask is made each time, because an
	 * AsyncTask can execute only once. It uploads the params filled by collectAndSubmit, with an
	 * UploadTask listener bound to this fragment.
	 */
	public final void startUpload() {

		uploadTask = new FileUploadTask();
		uploadTask.setListener(new UploadTask(this));
		uploadTask.execute(uploadTaskParams);
	}

	/**
	 * Null and already-cancelled tasks are no-ops. An upload task also has its request aborted and
	 * its listener cleared before the AsyncTask is cancelled with interruption.
	 */
	public final void cancelTask(AsyncTask task) {

		if (task != null && !task.isCancelled()) {
			if (task instanceof FileUploadTask) {

				((FileUploadTask) task).abortRequest();
				((FileUploadTask) task).setListener(null);
			}
			task.cancel(true);
		}
	}

	/**
	 * Binds the form fields, attaches the character counter, and attaches the child picker
	 * fragment into img_pick_layout.
	 */
	public final void initViews(View rootView) {

		previewImage = (ImageView) rootView.findViewById(R.id.img_select);
		mPreviewLayout = rootView.findViewById(R.id.img_preview_layout);
		mContentText = (EditText) rootView
				.findViewById(R.id.feed_upload_content);
		mTitleText = (EditText) rootView.findViewById(R.id.open_title_et);
		mHandSendText = (EditText) rootView.findViewById(R.id.open_handsend_et);
		mNameText = (EditText) rootView.findViewById(R.id.open_name_et);
		mPhoneText = (EditText) rootView.findViewById(R.id.open_phone_et);

		countView = (TextView) rootView.findViewById(R.id.content_count);
		mContentText
				.addTextChangedListener(new CountTextWatcher());
		maskView = rootView.findViewById(R.id.mask_layout);// 伪掩码
		mPicker = WeiboShareFragment.attach(R.id.img_pick_layout,
				getChildFragmentManager());
	}

	/**
	 * Fills the shared parameter object again. Every field is nulled first so nothing from the
	 * previous submit remains. Then the content, the file path when an image is chosen and the
	 * four text fields are set, and the server check starts.
	 */
	public final void collectAndSubmit() {

		if (!StringUtils.isBlank(imagePath)) {
			uploadFile = new File(imagePath);
		}
		if (uploadTaskParams == null) {
			uploadTaskParams = new BestLibsUploadParam();
		} else {
			uploadTaskParams.setDisplayName(null);
			uploadTaskParams.setDepartment(null);
			uploadTaskParams.setPhone(null);
			uploadTaskParams.setEmail(null);
			uploadTaskParams.setContent(null);
			uploadTaskParams.setFile(null);
		}
		uploadTaskParams.setContent(getText(mContentText));
		// The file is set only when a path was chosen, so a text-only submission sends no file.
		if (uploadFile != null) {
			uploadTaskParams.setFile(imagePath);
		}
		uploadTaskParams.setDisplayName(getText(mTitleText));
		uploadTaskParams.setDepartment(getText(mNameText));
		uploadTaskParams.setPhone(getText(mHandSendText));
		uploadTaskParams.setEmail(getText(mPhoneText));

		startCheck();
	}

	/**
	 * Validation runs in this order: name, title and hand-send must be non-blank; then content or
	 * an image must exist; then a network must be available; then content must not exceed 300
	 * characters, and going over shows a toast instead of a callback error. The phone field is not
	 * required. Only when all checks pass are both message codes posted and the submission
	 * collected.
	 */
	public void submit() {
		if (isEmpty(mNameText) || isEmpty(mTitleText)
				|| isEmpty(mHandSendText)) {
			notifyError(R.string.upload_empty_error);
		} else if(isEmpty(mContentText) && StringUtils.isBlank(imagePath)) {
			notifyError(R.string.upload_text_img_empty_error);
		} else if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
			notifyError(R.string.network_err_tip);
		}else {
			if(overLimit) {
				ToastUtils.showMessage(hostActivity, "输入文字超过300字");
				return;
			}
			mHandler.obtainMessage(mSuccessMessage).sendToTarget();
			mHandler.obtainMessage(mFailedMessage).sendToTarget();
			collectAndSubmit();
		}
	}

	public final String getText(EditText editText) {
		return editText.getText().toString();
	}

	public final boolean isEmpty(EditText editText) {
		// Text made only of whitespace counts as empty.
		return "".equals(getText(editText).trim());
	}

	/**
	 * Showing centres the popup on the fragment's view and puts a clickable mask behind it to
	 * block the form. Hiding only clears the mask, as the popup's dismiss listener also does.
	 */
	public final void setMaskVisible(boolean isShow) {
		if (isShow) {
			popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
			maskView.setVisibility(View.VISIBLE);
			maskView.setClickable(true);
		} else {
			maskView.setVisibility(View.GONE);
			maskView.setClickable(false);
		}
	}

	/**
	 * Static accessors that let other classes in this package reach the fragment's dialog, views,
	 * message codes and display methods.
	 */
	static Dialog getDialog(ImageUploadFragment f) { return f.progressDialog; }
	static ImageView getRetryIcon(ImageUploadFragment f) { return f.retryButton; }
	static View getMaskView(ImageUploadFragment f) { return f.maskView; }
	static TextView getTitleView(ImageUploadFragment f) { return f.titleView; }
	static Activity getHostActivity(ImageUploadFragment f) { return f.hostActivity; }
	static String getTextOf(ImageUploadFragment f, EditText e) { return f.getText(e); }
	static int getFailMsgWhat(ImageUploadFragment f) { return f.mFailedMessage; }
	static int getSuccessMsgWhat(ImageUploadFragment f) { return f.mSuccessMessage; }
	static EditText getTagEdit(ImageUploadFragment f) { return f.mHandSendText; }
	static EditText getTitleEdit(ImageUploadFragment f) { return f.mTitleText; }
	static EditText getNameEdit(ImageUploadFragment f) { return f.mNameText; }
	static EditText getPhoneEdit(ImageUploadFragment f) { return f.mPhoneText; }
	static EditText getContentEdit(ImageUploadFragment f) { return f.mContentText; }
	static void showErrorOf(ImageUploadFragment f, String msg) { f.showError(msg); }
	static void showProgressOf(ImageUploadFragment f, int progress) { f.showProgress(progress); }
	static void showCheckResultOf(ImageUploadFragment f, String result) { f.showCheckResult(result); }
	static void setUploadFailed(ImageUploadFragment f, boolean failed) { f.uploadFailed = failed; }
	static void collectAndSubmitOf(ImageUploadFragment f) { f.collectAndSubmit(); }

}
