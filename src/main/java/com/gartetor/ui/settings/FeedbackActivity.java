/*
 * Shows and sends in-app feedback as a chat list, with text or images, keeping messages in a local
 * FeedbackStore and posting them to a server. onCreate loads stored messages and, unless the mode
 * and an empty ssid say otherwise, starts a background load. Results reach the UI thread through
 * MessageHandler, which replaces the shared messages list behind the adapter. Sending runs
 * createMessage, then saveMessage, then a FeedbackUploadTask thread, and postFeedback and
 * parseReply serve as that upload's network and reply steps. Images go camera or gallery, then
 * ImagePreviewActivity, then the image loader, and compressImage shrinks any image larger than
 * 1280x720 before it is saved.
 */
package com.gartetor.ui.settings;

import app.ApiUrls;
import app.collections.db.FeedbackStore;
import app.cache.AppDirectoryCache;
import app.document.bridge.FeedbackMessage;
import app.feedback.view.FeedbackBackClickListener;
import app.feedback.view.FeedbackFocusListener;
import app.feedback.view.FeedbackLoadTask;
import app.feedback.view.FeedbackSubmitListener;
import app.feedback.view.FeedbackTouchListener;
import app.feedback.view.FeedbackUploadTask;
import app.feedback.view.ImageAdapter;
import app.feedback.view.ImageFileListener;
import app.feedback.view.ImageLoadListener2;
import app.image.loader.ImageLoaderManager;
import app.image.loader.ImageLoaderSettings;
import app.login.UserPreferences;
import app.util.NetworkUtils;
import app.util.Settings2;
import app.base.BaseActivity;
import com.app.base.util.AppStorage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.gartetor.R;

import com.gartetor.widget.ExtListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the feedback chat screen; several public static accessors near the end give
 * other classes, holding only an activity reference, access to its fields and methods.
 */
public class FeedbackActivity extends BaseActivity {

	public static final String TAG = FeedbackActivity.class.getSimpleName();

	/**
	 * Message passed in the "message" intent extra. Its content prefills the input box, and its
	 * sign and info go out with the first text post only, because postFeedback clears this field
	 * after using them.
	 */
	public FeedbackMessage pendingMessage;
	public ImageAdapter adapter;
	public List<FeedbackMessage> messages;
	/**
	 * True until the first reloadLocalMessages call, which is the only one that turns stored
	 * "sending" messages into "failed".
	 */
	public boolean firstLoad;
	public SharedPreferences preferences;
	/**
	 * Server session id from the "feedback_ssid" preference. It is empty until a reply's "msg"
	 * object supplies one, and once non-empty parseReply never replaces it.
	 */
	public String ssid;
	public InputMethodManager inputMethodManager;
	public ImageLoaderManager imageLoader;
	public Handler handler;
	/**
	 * Absolute path given to the camera as its output file; onActivityResult needs it because the
	 * camera result carries no URI of its own.
	 */
	public String cameraImagePath;
	public String userId;

	public FeedbackStore messageStore;

	public ImageButton backButton;
	public TextView statusText;
	public ProgressBar progressBar;
	public ExtListView listView;
	public ImageButton pickImageButton;
	public EditText inputEdit;
	public Button sendButton;

	public RelativeLayout imageOptionsLayout;
	public ImageView cameraButton;
	public ImageView galleryButton;

	public View loadingView;
	/**
	 * Counts MSG_LOAD_SUCCESS deliveries. The first delivery keeps the loading indicator and
	 * triggers the scroll to the end; later ones hide the indicator.
	 */
	public int refreshCount = 0;
	/**
	 * List index that scrollToLast keeps selecting until it is visible; 0 or less disables
	 * scrolling.
	 */
	public int scrollPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_list);

		pendingMessage = (FeedbackMessage) getIntent().getSerializableExtra(
				"message");

		handler = new MessageHandler(this);
		imageLoader = ImageLoaderManager.getInstance();
		messageStore = new FeedbackStore(this);
		preferences = getSharedPreferences("gartetor", Context.MODE_PRIVATE);
		// Written on every open of this screen, so that other code reading this flag sees the
		// feedback read state as changed.
		preferences.edit().putBoolean("feedback_read_state_changed", true)
				.commit();
		ssid = preferences.getString("feedback_ssid", "");
		userId = UserPreferences.getFeedbackLastLoadId(this);

		initViews();

		messages = new ArrayList<FeedbackMessage>();
		adapter = new ImageAdapter(this, loadingView, R.layout.chat_item,
				messages);
		listView.setAdapter(adapter);
		adapter.setActionListener(new FeedbackSubmitListener(this));

		firstLoad = true;
		reloadLocalMessages();

		// The remote load is skipped only when both hold: the mode equals UserPreferences.mode and
		// no ssid is stored yet. A stored ssid, or any other mode, always triggers loadMessages.
		boolean b1 = UserPreferences.getMode(this) == UserPreferences.mode;
		boolean b2 = ssid == null || ssid.trim().equals("");
		if (!(b1 && b2)) {
			loadMessages();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.setting_suggestion);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		startActivity(new Intent(this, SuggestionActivity.class));
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}

		// Camera and gallery results both lead to ImagePreviewActivity under request 0xff03, whose
		// returned URI is then handed to the image loader. A non-OK result code ends every branch
		// early.
		switch (requestCode) {
		case 0xff02:// REQUEST_CODE_CAMERA
			if (cameraImagePath == null) {
				return;
			}
			Uri takenPicUri = Uri.fromFile(new File(cameraImagePath));
			startActivityForResult(
					new Intent(this, ImagePreviewActivity.class).setAction(
							"fromCamera").setData(takenPicUri), 0xff03);
			break;

		case 0xff01:// REQUEST_CODE_IMAGE
			if (data == null) {
				return;
			}
			Uri originalUri = data.getData();
			if (originalUri == null) {
				Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
				return;
			}

			startActivityForResult(
					new Intent(this, ImagePreviewActivity.class).setAction(
							"fromGallery").setData(originalUri), 0xff03);
			break;

		case 0xff03:// REQUEST_CODE_IMAGE_PREVIEW
			if (data == null) {
				return;
			}
			Uri newImageUri = data.getData();
			if (newImageUri == null) {
				return;
			}
			imageLoader.loadImage(newImageUri.toString(), new ImageLoadListener2(
					this));
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// While the adapter's popup is showing, Back only dismisses it and the activity stays
		// open.
		if (adapter != null) {
			PopupWindow popup = adapter.getPopupWindow();
			if (popup != null) {
				if (popup.isShowing()) {
					adapter.dismiss();
					return;
				}
			}
		}

		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.sdk_slide_out_to_right);
	}

	/**
	 * Holds the activity only weakly, so delayed messages such as the 200 ms scroll retries do not
	 * keep a finished activity in memory. Messages that arrive after it is collected are dropped.
	 */
	private static class MessageHandler extends Handler {

		public WeakReference<FeedbackActivity> activityRef;

		public MessageHandler(FeedbackActivity activity) {
			this.activityRef = new WeakReference<FeedbackActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			FeedbackActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}

			switch (msg.what) {
			case 1: // MSG_LOAD_SUCCESS
				// Example: onCreate's local reload is delivery 1, so refreshCount becomes 1, the
				// indicator stays, and a scroll to the end is queued. A later delivery makes
				// refreshCount 2 and hides the indicator without scrolling.
				synchronized (this) {
					++activity.refreshCount;
					if (activity.refreshCount > 1) {
						activity.setLoading(false);
					}
					List<FeedbackMessage> newMessages = (List<FeedbackMessage>) msg.obj;
					// A null or empty result keeps the list already on screen rather than clearing
					// it.
					if (newMessages == null || newMessages.isEmpty()) {
						return;
					}
					activity.messages.clear();
					activity.messages.addAll(newMessages);
					activity.adapter.notifyDataSetInvalidated();
					if (activity.refreshCount == 1) {
						activity.scrollPosition = activity.adapter.getCount();
						activity.handler.sendEmptyMessageDelayed(5, 200); // MSG_SCROLL_TO_LAST
					}
				}
				break;

			case 2: // MSG_LOAD_FAILED
				activity.setLoading(false);
				Toast.makeText(activity, "加载失败", Toast.LENGTH_SHORT).show();
				break;

			case 3:
				activity.adapter.notifyDataSetChanged();
				break;

			case 4:
				activity.adapter.notifyDataSetChanged();
				break;

			case 5: // MSG_SCROLL_TO_LAST
				activity.scrollToLast();
				break;

			default:
				break;
			}
		}
	}

	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(final View view) {
			// One listener class serves the image, camera, gallery and send buttons, which are
			// told apart by view id. The image and camera paths hide the options panel before
			// leaving the screen.
			if (view.getId() == R.id.image_button) {
				imageOptionsLayout.setVisibility(View.GONE);
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 0xff01);// REQUEST_CODE_IMAGE
			} else if (view.getId() == R.id.camera_button) {
				imageOptionsLayout.setVisibility(View.GONE);
				String imageDir = getImageDirectory();
				if (imageDir == null) {
					Toast.makeText(FeedbackActivity.this,
							getString(R.string.sdcard_not_available),
							Toast.LENGTH_SHORT).show();
					return;
				}
				File dir = new File(imageDir, "temp");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File cameraImageFile = new File(dir, System.currentTimeMillis()
						+ ".png");
				// Stored before the camera starts, because the 0xff02 result branch rebuilds the
				// URI from this path.
				cameraImagePath = cameraImageFile.toString();
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(cameraImageFile));
				startActivityForResult(intent, 0xff02);// REQUEST_CODE_CAMERA
			} else if (view.getId() == R.id.gallery_button) {
				// The gallery button has no action of its own.
			} else if (view.getId() == R.id.send_button) {
				String content = inputEdit.getText().toString().trim();
				if (content.equals("")) {
					Toast.makeText(FeedbackActivity.this,
							getString(R.string.empty_message),
							Toast.LENGTH_SHORT).show();
					return;
				}
				inputEdit.clearFocus();
				inputMethodManager.hideSoftInputFromWindow(
						inputEdit.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// The message is shown at once in state 1 (sending) and then saved and uploaded by
				// sendMessage. This makes the UI list and the store hold separate entries until
				// the next reload replaces the list.
				FeedbackMessage message = createMessage(1, content, null, null);
				messages.add(message);
				inputEdit.setText("");
				adapter.notifyDataSetChanged();
				// The index equals the new list size, so scrollToLast repeats every 200 ms until
				// the new last row is visible.
				scrollPosition = messages.size();
				handler.sendEmptyMessageDelayed(5, 200); // MSG_SCROLL_TO_LAST
				sendMessage(message);
			}
		}

	}

	/**
	 * Returns the "images" directory from AppDirectoryCache and creates it if absent. When
	 * external storage is not mounted it returns an empty string, not null.
	 */
	public final String getImageDirectory() {
		if (Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState())) {
			File imageDir = AppDirectoryCache.getInstance().getDirectory(
					"images");
			if (!imageDir.exists()) {
				imageDir.mkdirs();
			}
			return imageDir.toString();
		}
		return "";
	}

	/**
	 * Returns the id that showRetryToast last stored, which is 0 after a successful mark.
	 */
	public final int getMessageLimit() {
		return UserPreferences.getReadMarkFailedId(this);
	}

	public final void initViews() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setOnClickListener(new FeedbackBackClickListener(this));
		statusText = (TextView) findViewById(R.id.status_text);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		listView = (ExtListView) findViewById(R.id.chat_listview);
		listView.setOnScrollListener(new ImageLoaderSettings(imageLoader, false,
				true));
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setOnTouchListener(new FeedbackTouchListener(this));
		pickImageButton = (ImageButton) findViewById(R.id.image_button);
		pickImageButton.setOnClickListener(new ButtonClickListener());
		inputEdit = (EditText) findViewById(R.id.name_text);

		// Prefills only the text; the pending message's other fields stay in pendingMessage for
		// postFeedback.
		if (pendingMessage != null) {
			inputEdit.setText(pendingMessage.getContent());
		}

		inputEdit.setOnFocusChangeListener(new FeedbackFocusListener(this));
		sendButton = (Button) findViewById(R.id.send_button);
		sendButton.setOnClickListener(new ButtonClickListener());

		imageOptionsLayout = (RelativeLayout) findViewById(R.id.image_options_layout);
		cameraButton = (ImageView) findViewById(R.id.camera_button);
		cameraButton.setOnClickListener(new ButtonClickListener());
		galleryButton = (ImageView) findViewById(R.id.gallery_button);
		galleryButton.setOnClickListener(new ButtonClickListener());
		loadingView = findViewById(R.id.loading_layout);
	}

	/**
	 * Shows the loading indicator before starting FeedbackLoadTask on a new plain thread.
	 */
	public final void loadMessages() {
		setLoading(true);
		Thread loadTask = new Thread(new FeedbackLoadTask(this));
		loadTask.start();
	}

	/**
	 * Reads the messages for the current school and username from the store and posts them as
	 * MSG_LOAD_SUCCESS, so the list is replaced on the handler's thread.
	 */
	public final void reloadLocalMessages() {
		List<FeedbackMessage> feedbackMessages = messageStore
				.listBySchoolAndOwner(UserPreferences.getSchoolId(this),
						UserPreferences.getUsername(this));

		// A state-1 message left in the store can only be from an earlier session on the first
		// load, so it is shown as failed (state 2) instead of sending. These state changes are not
		// written back to the store here.
		if (firstLoad) {
			// Messages left in the sending state are marked as failed.
			for (FeedbackMessage message : feedbackMessages) {
				if (message.getState() == 1) {
					message.setState(2);
				}
			}
			firstLoad = false;
		}

		handler.obtainMessage(1, feedbackMessages).sendToTarget(); // MSG_LOAD_SUCCESS
	}

	/**
	 * Selects scrollPosition and checks again after 200 ms, repeating until the last visible row
	 * reaches that index, because a single setSelection may run before the list has laid out new
	 * rows.
	 */
	public final void scrollToLast() {
		if (scrollPosition > 0) {
			if (listView.getLastVisiblePosition() < scrollPosition) {
				listView.setSelection(scrollPosition);
				handler.sendEmptyMessageDelayed(5, 200); // MSG_SCROLL_TO_LAST
			}
		}
	}

	public final int removeMessage(final FeedbackMessage message) {
		return messageStore.update(message);
	}

	/**
	 * A negative id (createMessage sets -1) means the message is not stored yet, so it is inserted
	 * first. A stored message, for example on a resend, skips the insert. An insert returning -1
	 * shows a toast and nothing is uploaded.
	 */
	public final void sendMessage(final FeedbackMessage message) {
		if (message.get_id() < 0 && saveMessage(message) == -1) {
			Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread(new FeedbackUploadTask(this, message)).start();
	}

	/**
	 * Requests ApiUrls.markFeedUrl with the id and Settings2.status. A null response, a "result"
	 * other than 1, or unparsable JSON stores the id through showRetryToast; success stores 0
	 * through onSendSuccess.
	 */
	public final void uploadMessage(final int id) {
		String txt = String.format(ApiUrls.markFeedUrl, "" + id,
				Settings2.status);
		String result = null;
		if (UserPreferences.getMode(this) != UserPreferences.mode) {
			result = NetworkUtils.fetchResponse(txt);
		} else {
			result = NetworkUtils.fetchResponse(txt);
		}
		if (result == null) {
			showRetryToast(id);
			return;
		}
		try {
			JSONObject jsonResult = new JSONObject(result);
			boolean r = false;
			// A reply without a "result" key counts as failure, because r stays false.
			if (jsonResult.has("result")) {
				r = jsonResult.getInt("result") == 1;
			}
			if (r) {
				onSendSuccess();
			} else {
				showRetryToast(id);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
			showRetryToast(id);
		}
	}

	/**
	 * Chooses the smaller of the width and height ratios, so the image fits within 1280x720. When
	 * no scaling is needed it returns the source URI, and when saving the scaled copy fails it
	 * also returns the source URI.
	 */
	public final String compressImage(String srcImageUri, final Bitmap bitmap) {
		int imageWidth = bitmap.getWidth();
		int imageHeight = bitmap.getHeight();
		float ratio = 1.0f;
		if (imageWidth > 1280) {
			ratio = 1280f / imageWidth;
		}
		if (imageHeight > 720) {
			// Example: a 2000x800 image gives a width ratio of 0.64, and 720/800 = 0.9 is larger,
			// so 0.64 stays. A 1000x1500 image starts at 1.0, and 720/1500 = 0.48 replaces it.
			if (!((720f / imageHeight) > ratio)) {
				ratio = 720f / imageHeight;
			}
		}
		if (ratio >= 1) {
			return srcImageUri;
		}
		String imageDir = getImageDirectory();
		if (imageDir == null) {
			return srcImageUri;
		}
		Bitmap scaledBitmap = scaleBitmap(bitmap, ratio);
		File imageFile = new File(imageDir, System.currentTimeMillis() + ".png");
		String destImageUri = srcImageUri;
		if (saveBitmap(scaledBitmap, imageFile)) {
			int tempDirIndex = srcImageUri.indexOf("temp/");
			if (tempDirIndex > 0 && srcImageUri.startsWith("file://")) {
				File tempFile = new File(srcImageUri.substring(7));
				if (tempFile.exists() && tempFile.isFile()) {
					if (tempFile.delete()) {
						scanMediaFile(tempFile);
					}
				}
			}
			Uri imageUri = Uri.fromFile(imageFile);
			destImageUri = imageUri.toString();
		}

		return destImageUri;
	}

	/**
	 * Writes the bitmap as PNG to destFile and announces the file to the media scanner. Any
	 * exception, or a null argument, returns false.
	 */
	public boolean saveBitmap(Bitmap bitmap, File destFile) {
		if (bitmap == null || destFile == null) {
			return false;
		}

		try {
			FileOutputStream outputStream = new FileOutputStream(destFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream);
			outputStream.flush();
			outputStream.close();
			scanMediaFile(destFile);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE for the file, so the media library picks up the
	 * file's creation or deletion.
	 */
	public final void scanMediaFile(final File imageFile) {
		if (imageFile == null) {
			return;
		}

		Uri uri = Uri.fromFile(imageFile);
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		sendBroadcast(intent);
	}

	/**
	 * Returns a new bitmap scaled by the same factor on both axes; the source bitmap is left
	 * unchanged.
	 */
	public static Bitmap scaleBitmap(Bitmap srcBitmap, float scale) {

		// 图片源
		Bitmap bitmap = srcBitmap;

		// 获取图片的宽和高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// 创建操作图片用的矩阵对象
		Matrix matrix = new Matrix();

		// 执行图片的缩放
		matrix.postScale(scale, scale);

		// 得到新的图片
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);

		return scaledBitmap;

	}

	/**
	 * Stores the id as the read-mark-failed id that getMessageLimit returns; no toast is shown
	 * here.
	 */
	public final void showRetryToast(final int id) {
		UserPreferences.setReadMarkFailedId(this, id);
	}

	/**
	 * Success resets the stored failed id to 0.
	 */
	public final void onSendSuccess() {
		showRetryToast(0);
	}

	/**
	 * Builds an outgoing message that is not yet stored: _id is -1, which makes sendMessage insert
	 * it, and state is 1 (sending). mediaType 1 is text and 0 is an image file in postFeedback.
	 * Owner and school come from UserPreferences, and info carries the device unique id.
	 */
	public final FeedbackMessage createMessage(int mediaType, String content,
			String imagePath, String imageName) {
		FeedbackMessage message = new FeedbackMessage();
		message.set_id(-1);
		message.setMessageType(1);
		message.setMediaType(mediaType);
		message.setState(1);
		message.setTime(System.currentTimeMillis());
		message.setContent(content);
		message.setImagePath(imagePath);
		message.setImageName(imageName);
		message.setOwner(UserPreferences.getUsername(this));
		message.setSchoolId(UserPreferences.getSchoolId(this));
		String info = String
				.format("uniqueId=%s", AppStorage.getUniqueId(this));
		message.setInfo(info);

		return message;
	}

	public final void setLoading(boolean loading) {
		if (loading) {
			statusText.setText(getString(R.string.loading_prompt));
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
			statusText.setText(getString(R.string.network_chatting_mode_hint));
		}
	}

	/**
	 * Builds a multipart POST and runs it with a fresh DefaultHttpClient and an empty cookie
	 * store. It returns the UTF-8 body for status 200 and null for a null url or message. Network
	 * calls block, so callers run it off the UI thread.
	 */
	public final String postFeedback(final String url, final FeedbackMessage message)
			throws Exception {
		if (url == null || message == null) {
			return null;
		}

		String feedbackResult = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		BasicCookieStore cookieStore = new BasicCookieStore();
		HttpContext httpContext = new BasicHttpContext();
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		// In modes other than UserPreferences.mode, the WebView cookies for the url are copied
		// into a Cookie header.
		if (UserPreferences.getMode(this) != UserPreferences.mode) {
			String cookies = CookieManager.getInstance().getCookie(url);
			httpPost.addHeader("Cookie", cookies);
		}
		MultipartEntity multipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);

		if (ssid != null && ssid.trim().length() > 0) {
			multipartEntity.addPart("ssid", new StringBody(ssid));
		}
		// Text bodies go out as UTF-8, with null content sent as an empty string. Image messages
		// attach the file at getImagePath. Any other media type sends neither part.
		if (message.getMediaType() == 1) {
			String content = message.getContent();
			if (content == null) {
				content = "";
			}
			multipartEntity.addPart(
					"content",
					new StringBody(content, Charset
							.forName("UTF-8")));
		} else if (message.getMediaType() == 0) {
			multipartEntity.addPart("file", new FileBody(new File(
					message.getImagePath())));
		}
		multipartEntity
				.addPart("mobile_os", new StringBody(Build.VERSION.RELEASE));
		multipartEntity.addPart("mobile_product", new StringBody(Build.MODEL));
		PackageInfo packageInfo = getPackageManager().getPackageInfo(
				getPackageName(), 0);
		String appVersionName = packageInfo.versionName;
		multipartEntity
				.addPart("mobile_app", new StringBody(appVersionName));
		multipartEntity.addPart("productId", new StringBody(""
				+ Settings2.status));
		// Sign and info come from the intent's pending message, not from the message being posted.
		// Nulling the field afterwards limits them to the first qualifying post.
		if (pendingMessage != null
				&& pendingMessage.getMediaType() == 1
				&& pendingMessage.getInfo() != null) {
			multipartEntity.addPart("sign", new StringBody(""
					+ pendingMessage.getSign()));
			multipartEntity.addPart("info",
					new StringBody(pendingMessage.getInfo()));
			pendingMessage = null;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager
				.getActiveNetworkInfo();
		// Wi-Fi reports the type name and mobile reports the subtype name. Any other network, or
		// no active network, omits "mobile_access".
		String networkTypeString = null;
		if (networkInfo != null) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				networkTypeString = networkInfo.getTypeName();
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				networkTypeString = networkInfo.getSubtypeName();
			}
		}
		if (networkTypeString != null) {
			multipartEntity.addPart("mobile_access", new StringBody(
					networkTypeString));
		}

		httpPost.setEntity(multipartEntity);
		HttpResponse httpResponse = httpClient.execute(httpPost, httpContext);
		StatusLine statusLine = httpResponse.getStatusLine();
		// Any status other than 200 gives null; network errors are thrown to the caller.
		if (statusLine.getStatusCode() == 200) {
			HttpEntity entity = httpResponse.getEntity();
			feedbackResult = EntityUtils.toString(entity, "UTF-8");
		}
		return feedbackResult;
	}

	/**
	 * The store's insert result becomes the message's _id even when it is -1, and sendMessage
	 * checks that value.
	 */
	public final int saveMessage(final FeedbackMessage message) {
		int id = messageStore.insert(message);
		message.set_id(id);
		return id;
	}

	/**
	 * Applies the server reply to the message. result 0 marks it failed (state 2) and any other
	 * value marks it sent (state 0). The rest of the reply is applied only when "msg" is an object
	 * with an "id". Parse errors are printed and leave the message as far as it was updated.
	 */
	public final void parseReply(final FeedbackMessage message, final String reply) {
		if (message == null || reply == null || reply.trim().length() <= 0) {
			return;
		}
		try {
			JSONObject jsonResult = new JSONObject(reply);
			if (!jsonResult.has("result")) {
				return;
			}
			if (jsonResult.getInt("result") == 0) {
				message.setState(2);
				return;
			}
			message.setState(0);
			if (!jsonResult.has("msg")) {
				return;
			}
			JSONObject jsonMessage = jsonResult.optJSONObject("msg");
			if (jsonMessage == null) {
				return;
			}
			if (jsonMessage.has("id")) {
				message.setId(jsonMessage.getInt("id"));
			} else {
				return;
			}

			if (jsonMessage.has("inserttime")) {
				message.setTime(jsonMessage.getLong("inserttime"));
			}
			if (jsonMessage.has("image")) {
				message.setImageUrl(jsonMessage.getString("image"));
			}
			// A local image is copied into the image directory only if the reply has "imageName",
			// the message has both an image URL and a local path, and that path is an existing
			// file.
			if (jsonMessage.has("imageName")) {
				message.setImageName(jsonMessage.getString("imageName"));
				String imageDir = getImageDirectory();
				if (imageDir != null && message.getImageUrl() != null
						&& message.getImagePath() != null) {
					File localImage = new File(message.getImagePath());
					if (localImage.exists() && localImage.isFile()) {
						File targetFile = null;
						if (message.getImageName() == null
								|| message.getImageName().trim().equals("")) {
							targetFile = new File(imageDir, Math.abs(message
									.getImageUrl().hashCode())
									+ ".png");
						} else {
							targetFile = new File(imageDir,
									message.getImageName());
							// A server-given name whose canonical path leaves the image directory,
							// for example one containing "../", is replaced by the absolute hash
							// of the image URL plus ".png", which is the same name used when
							// imageName is blank.
							if (!isInsideDirectory(new File(imageDir, ""),
									targetFile)) {
								targetFile = new File(imageDir, Math.abs(message
										.getImageUrl().hashCode())
										+ ".png");
							}
						}
						copyImage(localImage, targetFile);
						scanMediaFile(targetFile);
						message.setImagePath(targetFile.toString());
					}
				}
			}
			// The first non-blank ssid from a reply is kept in memory and in preferences; an
			// existing ssid is never overwritten.
			if (jsonMessage.has("ssid")
					&& (ssid == null || ssid.trim().equals(""))) {
				String newSsid = jsonMessage.getString("ssid");
				if (newSsid != null && !newSsid.trim().equals("")) {
					ssid = newSsid;
					preferences.edit().putString("feedback_ssid", ssid).commit();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Compares canonical paths after appending a separator to the base. Example: base "/a/images"
	 * becomes "/a/images/", so "/a/images/x.png" passes and "/a/imagesX/y.png" does not.
	 */
	private static boolean isInsideDirectory(File dir, File file)
			throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		return path.startsWith(prefix);
	}

	/**
	 * Creates the destination's parent directories, then passes the source file URI and destFile
	 * to the image loader with an ImageFileListener. Nothing is written here directly, and the
	 * call returns before loading finishes.
	 */
	public final void copyImage(final File imageFile, final File destFile) {
		if (imageFile == null || !imageFile.exists() || destFile == null) {
			return;
		}

		File parentFile = destFile.getParentFile();
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}

		imageLoader.loadImage(Uri.fromFile(imageFile).toString(),
				new ImageFileListener(this, destFile));
	}

	/**
	 * Static accessors expose fields and methods through an activity reference; the getters return
	 * the live objects, so changes through them affect this screen.
	 */
	public static Handler getHandler(FeedbackActivity activity) {
		return activity.handler;
	}

	public static ImageAdapter getAdapter(FeedbackActivity activity) {
		return activity.adapter;
	}

	public static List<FeedbackMessage> getMessages(FeedbackActivity activity) {
		return activity.messages;
	}

	public static RelativeLayout getImageOptionsLayout(FeedbackActivity activity) {
		return activity.imageOptionsLayout;
	}

	public static EditText getInputEdit(FeedbackActivity activity) {
		return activity.inputEdit;
	}

	public static InputMethodManager getInputMethodManager(FeedbackActivity activity) {
		return activity.inputMethodManager;
	}

	public static int getMessageLimit(FeedbackActivity activity) {
		return activity.getMessageLimit();
	}

	public static String getSsid(FeedbackActivity activity) {
		return activity.ssid;
	}

	public static String getUserId(FeedbackActivity activity) {
		return activity.userId;
	}

	public static void setLastLoadId(FeedbackActivity activity, String id) {
		activity.userId = id;
	}

	public static void setMessagePosition(FeedbackActivity activity, int position) {
		activity.scrollPosition = position;
	}

	public static int insertMessage(FeedbackActivity activity, FeedbackMessage message) {
		return activity.messageStore.insert(message);
	}

	public static int updateMessage(FeedbackActivity activity, FeedbackMessage message) {
		return activity.messageStore.update(message);
	}

	/**
	 * Runs uploadMessage synchronously, so it blocks the calling thread during the network
	 * request.
	 */
	public static void markRead(FeedbackActivity activity, int id) {
		activity.uploadMessage(id);
	}

	public static void reloadOf(FeedbackActivity activity) {
		activity.reloadLocalMessages();
	}

	public static String postMessage(FeedbackActivity activity, String url, FeedbackMessage message)
			throws Exception {
		return activity.postFeedback(url, message);
	}

	public static void handleSendResult(FeedbackActivity activity, FeedbackMessage message, String reply) {
		activity.parseReply(message, reply);
	}

	/**
	 * Forwards to compressImage, which returns either a new file URI for a scaled copy or the
	 * unchanged source URI.
	 */
	public static String saveImage(FeedbackActivity activity, String srcImageUri, Bitmap bitmap) {
		return activity.compressImage(srcImageUri, bitmap);
	}

	public static void sendMessage(FeedbackActivity activity, FeedbackMessage message) {
		activity.sendMessage(message);
	}

	public static FeedbackMessage createMessage(FeedbackActivity activity, int mediaType, String content,
			String imagePath, String imageName) {
		return activity.createMessage(mediaType, content, imagePath, imageName);
	}

	public static int saveMessage(FeedbackActivity activity, FeedbackMessage message) {
		return activity.saveMessage(message);
	}

}
