/*
 * Shows the signed-in user's profile and avatar, and lets the user edit them. onCreate sets the
 * layout, binds the views, fills the fields from UserPreferences and installs a gesture detector.
 * The edit and cancel buttons flip between a read-only view and an edit mode in which the phone,
 * email and password fields are enabled. Saving checks the input, then builds an XML payload that
 * is encrypted and sent by MupUserTask, with a ModifyEmailTask callback. An avatar change runs
 * through camera or gallery, then crop and preview, an optional resize for large files, and a
 * multipart upload whose reply updates the stored avatar paths. The static bridges at the end give
 * the app.home2 helpers access to fields and actions.
 */
package com.belvoro.DaYiLib;

import app.base.BaseActivity;
import app.image.loader.DisplayOptions;
import app.image.loader.ImageLoaderManager;
import app.push2.PushHelper;
import app.ApiUrls;
import app.school.dao.SchoolDao;
import app.login.LoginController;
import app.login.UserPreferences;
import app.util.StringValidator;
import app.util.StatisticsLogger;
import app.download.util.StringUtils;
import app.util.ToastUtils;
import app.util.Md5Util;
import app.ui.widget.ProgressMultipartEntity;
import app.cache.AppDirectoryCache;
import app.home2.AvatarImageListener;
import app.home2.AvatarLoadListener;
import app.home2.AvatarSaveListener;
import app.home2.ApplyNameRunnable;
import app.home2.ClearCookieTask;
import app.home2.DismissDialogListener;
import app.home2.MupUserTask;
import app.home2.ProgressListener;
import app.home2.ShowErrorRunnable;
import app.home2.FlingView;
import app.home2.ShowKeyboardRunnable;
import app.home2.HideKeyboardRunnable;
import app.home2.ModifyEmailTask;
import app.core.base.crypto.StringCipher;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetor.document.NamedInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.ui.settings.ImagePreviewActivity;
import com.gartetor.ui.settings.LoginInfoActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Serves as the click listener for every button and popup item. It is also the editor-action
 * listener, so the Done key on the email field submits the form.
 */
public class DaYiLoginInfoActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener
{
	public static final String TAG = LoginInfoActivity.class.getSimpleName();
	public EditText nameEdit;
	public EditText schoolEdit;
	public EditText phoneEdit;
	public EditText emailEdit;
	public TextView titleView;
	public ImageView backView;
	public ImageView avatarView;
	public ScrollView scrollView;
	public TextView schoolNameView;
	public TextView userNameView;
	/**
	 * Created on the main thread in onCreate. showMessage posts through it, so upload code running
	 * on another thread can still reach the UI.
	 */
	public Handler handler;
	public Context context;
	public Button editButton;
	public Button cancelButton;
	public Button saveButton;
	public Button logoutButton;
	/**
	 * Flipped only by toggleEditMode. onBackPressed reads it to decide whether Back discards edits
	 * or leaves the screen.
	 */
	public boolean isEditMode = false;
	public GestureDetector gestureDetector;
	public InputMethodManager inputMethodManager;
	public ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();
	public PopupWindow avatarPopup;
	public View waitingView;
	public TextView takePhotoView;
	public TextView galleryView;
	public TextView viewAvatarView;
	/**
	 * Set just before the camera is launched and read again when its result arrives, so the field
	 * must survive between the two calls.
	 */
	public File cameraFile;
	/**
	 * Assigned by startCrop, and is null if startCrop returned early because no storage was
	 * available.
	 */
	public File cropFile;
	public ProgressBar progressBar;
	public TextView progressText;
	/**
	 * Recorded by uploadFile before the request is sent, and read by the helpers through
	 * getFileLength.
	 */
	public long uploadFileSize;
	/**
	 * Kept so that a new save, cancel or edit can cancel a submission that is still running.
	 */
	public MupUserTask submitTask;
	/**
	 * While true, loadProfile skips loadAvatar, so a profile reload does not replace the image
	 * being uploaded. showMessage clears it on every outcome.
	 */
	public boolean avatarUploading = false;
	public Bitmap avatarBitmap;
	public View passwordSettingView;
	public EditText oldPasswordEdit;
	public EditText newPasswordEdit;
	public EditText confirmPasswordEdit;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector is null until initGestureDetector runs as the last step of onCreate. Every
		// touch still reaches super, whatever the detector does with it.
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
	public void finish() {
		super.finish();
		// Runs after every finish, including the one triggered by the back view and by logout, so
		// the screen always leaves with the slide-out-bottom animation.
		this.overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
	}

	public SchoolInfo getSchoolInfo() {
		// The school is looked up by the stored school id first. The intent extra is only a
		// fallback, and the result can still be null, which loadProfile checks for.
		SchoolInfo schoolInfo = SchoolDao.getInstance(
				DaYiLoginInfoActivity.this).getSchool(
				UserPreferences.getSchoolId(this));
		if (schoolInfo == null) {
			schoolInfo = getIntent().getParcelableExtra("schoolInfo");
		}
		return schoolInfo;
	}

	public final void initViews() {
		titleView = (TextView) findViewById(R.id.tvTitle);
		avatarView = (ImageView) findViewById(R.id.ivAvatar);
		progressBar = (ProgressBar) findViewById(R.id.pbLoading);
		progressText = (TextView) findViewById(R.id.tvProgress);
		avatarView.setOnClickListener(this);

		schoolNameView = (TextView) findViewById(R.id.tvSchoolName);
		titleView.setText(R.string.account_info_title);
		scrollView = (ScrollView) this
				.findViewById(R.id.scrollView);
		userNameView = (TextView) findViewById(R.id.tvUserName);
		// The ivEdit image works as a back button: onClick finishes the activity when it is
		// tapped.
		backView = (ImageView) findViewById(R.id.ivEdit);
		backView.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);
		editButton = (Button) findViewById(R.id.btnChangeAccount);
		editButton.setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.btnSave);
		saveButton.setOnClickListener(this);
		logoutButton = (Button) findViewById(R.id.btnLogout);
		logoutButton.setOnClickListener(this);
		// Every row reuses the same child ids, editContent and tvDesc. Each row is found first and
		// its children are searched inside it; the label text set here decides what a row shows.
		View item = (LinearLayout) findViewById(R.id.rlMobile);
		nameEdit = (EditText) item.findViewById(R.id.editContent);
		nameEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		((TextView) item.findViewById(R.id.tvDesc)).setText(R.string.login_info_name);
		item = findViewById(R.id.rlEmail);
		schoolEdit = (EditText) item.findViewById(R.id.editContent);
		((TextView) item.findViewById(R.id.tvDesc)).setText(R.string.school_department);
		schoolEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		item = findViewById(R.id.rlId);
		phoneEdit = (EditText) item.findViewById(R.id.editContent);
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		((TextView) item.findViewById(R.id.tvDesc)).setText(R.string.phone);
		phoneEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);

		item = findViewById(R.id.rlPassword);
		emailEdit = (EditText) item.findViewById(R.id.editContent);
		emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		((TextView)item.findViewById(R.id.tvDesc)).setText(R.string.email);
		emailEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// With IME_ACTION_DONE set just above, pressing Done here calls onEditorAction, which
		// submits the profile.
		emailEdit.setOnEditorActionListener(this);//保存事件监听器
		waitingView = findViewById(R.id.rlWaiting);
		((TextView) findViewById(R.id.tvWaiting)).setText(R.string.submitting);

		// The password section stays hidden in view mode. toggleEditMode shows it only while
		// editing.
		passwordSettingView = findViewById(R.id.llPasswordSetting);
		passwordSettingView.setVisibility(View.GONE);
		//旧密码
		item = findViewById(R.id.rlOldPassword);
		oldPasswordEdit = (EditText) item.findViewById(R.id.editContent);
		((EditText) item.findViewById(R.id.editContent)).setHint("请输入原密码");
		oldPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The transformation method masks what is typed, so characters show as dots.
		oldPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		((TextView)item.findViewById(R.id.tvDesc)).setText("旧密码");
		oldPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);

		//新的密码
		item = findViewById(R.id.rlNewPassword);
		newPasswordEdit = (EditText) item.findViewById(R.id.editContent);
		newPasswordEdit.setHint("请输入新密码");
		newPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		((TextView)item.findViewById(R.id.tvDesc)).setText("新密码");
		newPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		//再次确定密码
		item = findViewById(R.id.rlNewPSConfirm);
		confirmPasswordEdit = (EditText) item.findViewById(R.id.editContent);
		confirmPasswordEdit.setHint("请再次输入新密码");
		confirmPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		((TextView)item.findViewById(R.id.tvDesc)).setText("确认新密码");
		confirmPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);

	}


	/**
	 * Picks the first avatar source that exists: the local mini file, then the local full file,
	 * then the stored mini URL, then the stored full URL. For example, if the mini file is missing
	 * but the full file exists, the full file is decoded.
	 */
	public final void loadAvatar() {
		String filePath = UserPreferences.getMiniAvatarFile(this);
		if (!new File(filePath).exists()) {
			filePath = UserPreferences.getAvatarFile(this);
			if (!new File(filePath).exists()) {
				filePath = UserPreferences.getUserMiniAvatar(this);
				if (filePath == null || filePath.trim().equals("")) {
					filePath = UserPreferences.getUserAvatar(this);
				}
			}
		}

		if (filePath == null || filePath.trim().equals("")) {
			avatarView.setImageResource(R.drawable.ic_default);

		} else {
			// A value that does not start with "http" is treated as a local path and decoded on
			// the calling thread. If decoding fails, the default icon is shown.
			if (!filePath.startsWith("http")) {

				avatarBitmap = BitmapFactory.decodeFile(filePath);
				if (avatarBitmap != null) {
					avatarView.setImageBitmap(avatarBitmap);
				} else {
					avatarView.setImageResource(R.drawable.ic_default);
				}
			} else {

				// Memory and disk caching are off, so each load fetches the current image instead
				// of a cached copy.
				DisplayOptions.Builder builder = new DisplayOptions.Builder();
				builder.cacheInMemory(false);
				builder.cacheOnDisk(false);
				DisplayOptions options = builder.build();
                imageLoader.loadImageWithOptions(filePath, options, new AvatarImageListener(this));



			}

		}

	}

	public void setLoginLayout() {
		setContentView(R.layout.dayi_login_info);

	}

	public final void initGestureDetector() {
		gestureDetector = new GestureDetector(DaYiLoginInfoActivity.this, new FlingView(this,this));

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled step returns early and ends the whole chain. The chain is camera 65281, crop
		// 65283, preview 65284, then upload; the gallery pick is 65282.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 65281:
			if (this.cameraFile != null && this.cameraFile.exists()) {
				Uri _uri = Uri.fromFile(this.cameraFile);
				// Crops the captured photo to a 512 by 512 square, and the crop result comes back
				// as 65283.
				this.startCrop(_uri.toString(), 512, 65283);
			}
			break;

		case 65283:
			// cropFile is null when startCrop stopped because storage was missing, so there is
			// nothing to preview.
			if (this.cropFile == null) {
				return;
			}
			Intent i = new Intent(DaYiLoginInfoActivity.this,
					ImagePreviewActivity.class)
					.setAction("fromGallery").setData(Uri.fromFile(cropFile));
			startActivityForResult(i, 65284);
			break;
		case 65284:
			if (data == null) {
				return;
			}
			Uri uri = data.getData();
			if (uri == null) {
				return;
			}
			String _path = uri.toString();
			if (_path.startsWith("content://")) {

				final String[] _cols = {
					MediaStore.Images.Media.DATA
				};
				Cursor _cursor = this.getContentResolver().query(Uri.parse(_path), _cols, null, null, null);

				// The path is replaced only when the query returns a row. The column value may
				// itself be null, which the check below catches.
				if (_cursor != null && _cursor.moveToFirst()) {
					final int column_index = _cursor.getColumnIndexOrThrow(_cols[0]);
					_cursor.moveToFirst();
					_path = _cursor.getString(column_index);
				}

			} else if (_path.startsWith("file://")) {
				_path = _path.substring(7);
			}

			if (_path == null || _path.trim().equals("")) {
				showMessage(this.getString(R.string.upload_avatar_failed));
				return;
			}

			Uri _uri = Uri.fromFile(new File(_path));

			// Shows the chosen image at once. Avatar taps are then turned off while the upload
			// runs, and the progress text starts at 0%.
			imageLoader.displayImage(_uri.toString(), this.avatarView);
			this.avatarView.setClickable(false);
			setProgressVisibility(View.VISIBLE);
			prepareAvatarUpload(_path);
			break;
			

		case 65282:
			if (data == null) {
				return;
			}

			Uri _uri2 = data.getData();
			if (_uri2 == null) {
				return;
			}
			DisplayOptions.Builder builder = new DisplayOptions.Builder();
			builder.cacheInMemory(false);
			builder.cacheOnDisk(false);
			DisplayOptions options = builder.build();
			// A gallery pick is loaded through the image loader without caching, and
			// AvatarLoadListener handles the loaded result.
			imageLoader.loadImageWithOptions(_uri2.toString(), options, new AvatarLoadListener(this));
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// In edit mode, Back reloads the stored values, which throws away unsaved edits, and then
		// returns to view mode instead of closing.
		if (isEditMode) {
			loadProfile();
			toggleEditMode();
		} else {
			super.onBackPressed();
		}

	}

	public void onClick(View view) {
		if (view.equals(backView)) {
			finish();
		} else if (view.equals(cancelButton) || view.equals(editButton)) {
			// The same branch both enters and leaves edit mode, because toggleEditMode flips the
			// state. A pending save is cancelled first so its result cannot arrive after the
			// reset.
			if (submitTask != null && !submitTask.isFinished()) {
				submitTask.cancel(true);
			}
			loadProfile();
			toggleEditMode();
		} else if (view.equals(saveButton)) {
			submitProfile();
			
		} else if (view.equals(logoutButton)) {
			// Logout cancels the push client with a cookie-clearing callback and stores guest
			// credentials with an empty password. It clears the uid and sets the mode to
			// UserPreferences.mode, the value uploadFile treats as not logged in. It then fetches
			// web apps for the stored area, school and username.
			PushHelper.getInstance().cancelClient(getApplicationContext(), new ClearCookieTask(DaYiLoginInfoActivity.this));
			UserPreferences.saveCredentials(context, "guest", "");
			UserPreferences.setUid(context, "");
			UserPreferences.setMode(context,
					UserPreferences.mode);
			LoginController i = LoginController.getInstance();
			i.fetchWebApps(UserPreferences.getAreaId(context),
					UserPreferences.getSchoolId(context),
					UserPreferences.getUsername(context), context);
			i.clearListeners();
			StatisticsLogger.onLogout(this);
			finish();
		} else {
			if (view.equals(avatarView)) {
				if (inputMethodManager != null && this.getCurrentFocus() != null) {
					inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(), 0);
				}
				View _view = LayoutInflater.from(this).inflate(R.layout.head_pic_popup, null);
				// The popup is full-screen and focusable. Its rlCacheHolder background dismisses
				// it, and its three text items route back to this onClick.
				this.avatarPopup = new PopupWindow(_view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
				this.avatarPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.popup_window_bg)));
				this.avatarPopup.setOutsideTouchable(false);
				this.avatarPopup.setAnimationStyle(R.style.popup_window);
				this.avatarPopup.showAtLocation((View) this.findViewById(R.id.rlCacheHolder), Gravity.CENTER, 0, 0);
				_view.findViewById(R.id.rlCacheHolder).setOnClickListener(new DismissDialogListener(DaYiLoginInfoActivity.this));
				this.takePhotoView = (TextView) _view.findViewById(R.id.tvTakePhoto);
				this.takePhotoView.setOnClickListener(this);
				this.galleryView = (TextView) _view.findViewById(R.id.tvGallery);
				this.galleryView.setOnClickListener(this);
				this.viewAvatarView = (TextView) _view.findViewById(R.id.tvViewAvatar);
				this.viewAvatarView.setOnClickListener(this);
				
			} else if (view.equals(this.takePhotoView)) {
				this.dismissPopup();
				String cacheDir = this.getImageCacheDir();
				if (cacheDir == null) {
					Toast.makeText(this, this.getString(R.string.no_sdcard), Toast.LENGTH_SHORT).show();
					return;

				}
				// The file name is the current time in milliseconds, so each capture writes a new
				// file in the image cache directory.
				this.cameraFile = new File(cacheDir, System.currentTimeMillis() + ".jpg");
				Intent _intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				_intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(this.cameraFile));
				startActivityForResult(_intent, 65281);
			} else if (view.equals(this.galleryView)) {
				this.dismissPopup();
				startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 65282);
			} else if (view.equals(this.viewAvatarView)) {
				this.dismissPopup();

				// Preview needs a stored remote avatar URL. The local full avatar file is added as
				// imagePath only when it exists.
				Uri _uri = !StringUtils.isBlank(UserPreferences.getUserAvatar(this)) ? 
						Uri.parse(UserPreferences.getUserAvatar(this)) : null;

				if (_uri == null || _uri.toString().trim().equals("")) {
					Toast.makeText(this, R.string.no_avatar, Toast.LENGTH_SHORT).show();
					return;

				}

				Intent intent = new Intent(this, ImagePreviewActivity.class);
				intent.setAction("preview_image");
				intent.putExtra("flag", UserPreferences.getAvatarFile(this));
				String filePath = UserPreferences.getAvatarFile(this);
				File file = new File(filePath);
				if (file.exists()) {
					intent.putExtra("imagePath", filePath);
				}
				intent.setData(_uri);
				startActivity(intent);
			}
		}

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: context and handler must exist before anything uses them, and initViews
		// must bind the views before loadProfile writes into them.
		this.context = this;
		this.handler = new Handler();
		setLoginLayout();
		initViews();
		loadProfile();
		initGestureDetector();
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only Done is consumed. Any other action returns false, so the default handling, such as
		// moving to the next field, still happens.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			submitProfile();
			return true;
		}
		return false;
	}

	public void onPause() {
		super.onPause();

	}

	public void onResume() {
		super.onResume();
	}

	public final void submitProfile() {
		String mobileStr = phoneEdit.getText().toString();
		String emailStr = emailEdit.getText().toString();

		String oldPass = oldPasswordEdit.getText().toString();
		String newPass = newPasswordEdit.getText().toString();
		String newPassConfirm = confirmPasswordEdit.getText().toString();
		String password = "";

		// A password change is attempted only when all three password fields are filled. If any is
		// empty, no change is sent and no error is shown; for example, an old password with an
		// empty new field just saves phone and email.
		if(TextUtils.isEmpty(oldPass) || TextUtils.isEmpty(newPass) || TextUtils.isEmpty(newPassConfirm)){
			password = "";
		}else{

			// The old password must equal the stored one, and the two new entries must match.
			// Either failure shows a toast and stops the save.
			if(!TextUtils.isEmpty(oldPass) && !oldPass.equals(UserPreferences.getPassword(context)) ){
				ToastUtils.showMessage(context, "请输入正确的旧密码");
				return;
			}
			if(!newPass.equals(newPassConfirm)){
				ToastUtils.showMessage(context, "新密码两次输入不一致");
				return;
			}
			password = newPass;
		}

		// The new password, or an empty string, is passed as saveProfile's third argument.
		saveProfile(mobileStr, emailStr,password);



	}

	public final void uploadAvatar(String path) {
		ApplyNameRunnable avatarUploadRunnable = null;
		try {
			// The upload runs on a new thread. This catch only sees failures while the runnable is
			// built or started, not errors during the upload itself.
			avatarUploadRunnable = new ApplyNameRunnable(this, path);
			new Thread(avatarUploadRunnable).start();
		} catch (Exception _ex) {
			_ex.printStackTrace();
			showMessage(this.getString(R.string.upload_avatar_failed));
		}

	}

	public final void prepareAvatarUpload(String path) {
		if (path == null) {
			return;

		}
		File file = new File(path);
		long size = file.length();
		// Files under 204800 bytes (200 KB) are uploaded directly, so 150 KB goes straight up. A
		// 300 KB file is first loaded through the image loader, with AvatarSaveListener handling
		// the result.
		if (size < 200 * 1024) {
			uploadAvatar(path);
		} else {
			Uri uri = Uri.fromFile(file);
			AvatarSaveListener listener = new AvatarSaveListener(this,
					file, path);
			imageLoader.loadImage(uri.toString(), listener);

		}

	}

	public final void toggleEditMode() {
		if (inputMethodManager == null) {
			// The input manager is fetched the first time it is needed, and onClick also uses it
			// once set.
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if (!isEditMode) {
			isEditMode = true;
			titleView.setText(R.string.edit_account_info);
			editButton.setVisibility(View.GONE);
			backView.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
			saveButton.setVisibility(View.VISIBLE);
			logoutButton.setVisibility(View.GONE);
			passwordSettingView.setVisibility(View.VISIBLE);
			// setViewEnabled also requests focus. phoneEdit is enabled last, so it ends up
			// focused, with the cursor moved to the end of its text.
			setViewEnabled(oldPasswordEdit, true);
			setViewEnabled(newPasswordEdit, true);
			setViewEnabled(confirmPasswordEdit, true);
			setViewEnabled(emailEdit, true);
			setViewEnabled(phoneEdit, true);
			String valueString = phoneEdit.getText().toString();
			if (!TextUtils.isEmpty(valueString)) {
				phoneEdit.setSelection(valueString.length());
			}

			schoolEdit.setEnabled(false);
			nameEdit.setEnabled(false);

			// Posting to the scroll view defers the keyboard until after this method and the
			// visibility changes above have run.
			this.scrollView.post(new ShowKeyboardRunnable(this));
		} else {
			isEditMode = false;
			titleView.setText(R.string.account_info_title);
			editButton.setVisibility(View.VISIBLE);
			backView.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			saveButton.setVisibility(View.GONE);
			logoutButton.setVisibility(View.VISIBLE);
			passwordSettingView.setVisibility(View.GONE);
			phoneEdit.setEnabled(false);
			nameEdit.setEnabled(false);
			schoolEdit.setEnabled(false);
			emailEdit.setEnabled(false);
			oldPasswordEdit.setEnabled(false);
			newPasswordEdit.setEnabled(false);
			confirmPasswordEdit.setEnabled(false);
			// Leaving edit mode disables every field, hides the password section and the waiting
			// overlay, and hides the keyboard in a posted runnable.
			this.scrollView.post(new HideKeyboardRunnable(this));
			waitingView.setVisibility(View.GONE);
		}
	}

	public final void loadProfile() {
		NamedInfo info = getSchoolInfo();
		if (info != null) {
			schoolNameView.setText(info.getName());
		}		
		userNameView.setText(UserPreferences.getUsername(this));
		// The phone number is stored as a number. A value of 0 or less shows as an empty field,
		// while 12345 shows as "12345".
		if (UserPreferences.getPhone(this) > 0L) {
			phoneEdit.setText("" + UserPreferences.getPhone(this));
		} else {
			phoneEdit.setText("");
		}

		phoneEdit.setEnabled(false);
		nameEdit.setText(UserPreferences.getName(this));
		nameEdit.setEnabled(false);
		schoolEdit.setText(UserPreferences.getSchool(this));
		schoolEdit.setEnabled(false);
		emailEdit.setText(UserPreferences.getEmail(this));
		emailEdit.setEnabled(false);
		// The avatar is reloaded only when no upload is pending, so the image just chosen is not
		// replaced by the stored one.
		if (!avatarUploading) {
			loadAvatar();
		}
	}

	public final void dismissPopup() {
		// Safe to call when no popup was ever created or it is already closed.
		if (avatarPopup != null && avatarPopup.isShowing()) {
			avatarPopup.dismiss();
		}
	}

	public final String getImageCacheDir() {
		// Returns null when external storage is not mounted, and callers show the no_sdcard toast.
		// Otherwise it makes sure the images directory exists.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}

		File _file = AppDirectoryCache.getInstance().getDirectory("images");
		if (!_file.exists()) {
			_file.mkdirs();

		}
		return _file.toString();
	}

	public final void startCrop(String data, int size, int requestCode) {
		String cacheDir = this.getImageCacheDir();
		if (cacheDir == null) {
			Toast.makeText(this, this.getString(R.string.no_sdcard), Toast.LENGTH_SHORT).show();
			return;

		}
		cropFile = new File(cacheDir, System.currentTimeMillis() + ".jpg");
		// Asks a crop activity for a square image of size by size pixels, saved as JPEG into a new
		// cropFile instead of being returned inline. The result arrives under requestCode.
		Intent _cropIntent = new Intent("com.android.camera.action.CROP");
		_cropIntent.setDataAndType(Uri.parse(data), "image/*");
		_cropIntent.putExtra("crop", "true");
		_cropIntent.putExtra("aspectX", 1);
		_cropIntent.putExtra("aspectY", 1);
		_cropIntent.putExtra("outputX", size);
		_cropIntent.putExtra("outputY", size);
		_cropIntent.putExtra("scale", true);
		_cropIntent.putExtra("return-data", false);
		_cropIntent.putExtra("output", Uri.fromFile(cropFile));
		_cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		_cropIntent.putExtra("noFaceDetection", true);

		startActivityForResult(_cropIntent, requestCode);
		return;
	}

	/**
	 * Uploads the file and reads the JSON reply. Success requires result 1 and a msg object with
	 * headpic or minheadpic. Every exit reports through showMessage, which also clears
	 * avatarUploading.
	 */
	public final void handleUploadResponse(String path) {
		try {
			String _response = this.uploadFile(ApiUrls.uploadHeadPicUrl, path);
			if (_response == null || _response.trim().equals("")) {
				this.showMessage(this.getString(R.string.upload_avatar_failed));
				return;
			}

			JSONObject _obj = new JSONObject(_response);
			// A missing result key counts as 0, which is a failure. The server's errorMsg is shown
			// if present, otherwise a generic failure message.
			if ((_obj.has("result") ? _obj.getInt("result") : 0) != 1) {
				this.showMessage(_obj.optString("errorMsg", this.getString(R.string.upload_avatar_failed)));
				return;

			}

			JSONObject _json = _obj.has("msg") ? _obj.optJSONObject("msg") : null;
			if (_json == null) {
				this.showMessage(this.getString(R.string.upload_avatar_failed));
				return;
			}

			String _userAvatar = _json.has("headpic") ? _json.getString("headpic") : null;
			String _userMiniAvatar = _json.has("minheadpic") ? _json.getString("minheadpic") : null;
			if (_userAvatar == null && _userMiniAvatar == null) {
				this.showMessage(this.getString(R.string.upload_avatar_failed));
				return;
			}

			File _file1 = new File(path);
			String filePath = UserPreferences.getMiniAvatarFile(this);
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();

			}
			// The copy must come first, because renameTo below moves the source away. The mini
			// path gets a copy, and the full path gets the uploaded file itself.
			copyFile(_file1, file);
			scanMediaFile(file);
			filePath = UserPreferences.getAvatarFile(this);
			File _file2 = new File(filePath);
			if (_file2.exists()) {
				_file2.delete();

			}
			_file1.renameTo(_file2);
			scanMediaFile(_file1);
			scanMediaFile(_file2);
			// Either URL may be null when the reply held only one of the two keys.
			UserPreferences.setUserMiniAvatar(this, _userMiniAvatar);
			UserPreferences.setUserAvatar(this, _userAvatar);
			this.showMessage(this.getString(R.string.upload_avatar_success));
			return;
		} catch (Exception _ex) {
			_ex.printStackTrace();
			this.showMessage(this.getString(R.string.upload_avatar_failed));
		}

	}

	public final void setProgressVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			// Resets the text to 0% each time the progress display is shown, so a new upload never
			// starts from an old value.
			progressText.setText("0%");
		}
		progressBar.setVisibility(visibility);
		progressText.setVisibility(visibility);
	}

	/**
	 * 设置控件是否可输入
	 */
	public final void setViewEnabled(View editText, boolean enable){
		// Enabling a field also gives it focus, so the order of calls decides which field ends up
		// focused. Disabling never moves focus.
		editText.setEnabled(enable);
		if(!enable) {
			return;
		}
		editText.requestFocus();
	}

	/**
	 * 提交个人资料
	 */
	public final void saveProfile(String mobileStr,
			String emailStr, String personName) {
		// A non-empty email must be a valid address and a non-empty phone a valid mobile number.
		// Empty values skip these checks.
		if (!TextUtils.isEmpty(emailStr) && !StringValidator.isEmail(emailStr)) {
			String _info = getString(R.string.please_input_correct_email);
			ToastUtils.showMessage(context, _info);
			return;
		}


		if (!TextUtils.isEmpty(mobileStr) && !StringValidator.isMobile(mobileStr)) {
			String _info = getString(R.string.please_input_correct_phone);
			ToastUtils.showMessage(context, _info);
			return;
		}

		if ((TextUtils.isEmpty(emailStr))
				&&(TextUtils.isEmpty(mobileStr))
				&&(TextUtils.isEmpty(personName))){
			ToastUtils.showMessage(context, "");
			return;
		}
		//如果什么都没有修改，保持不动
		if(String.valueOf(UserPreferences.getPhone(context)).equals(mobileStr)
				&& UserPreferences.getEmail(context).equals(emailStr)
				&& UserPreferences.getEmail(context).equals(personName)
				){
			// Reached when the stored phone, as text, equals the field and the stored email equals
			// both the email and the third argument. No request is sent; edit mode just closes.
			// String.valueOf never yields "", so a stored 0 gives "0" and an empty phone field
			// never counts as unchanged.
			toggleEditMode();
			return;
		}

		// The signature is an MD5 of the username, the stored password and a fixed suffix, sent in
		// the d element.
		String _msign = Md5Util.md5(UserPreferences.getUsername(context)
				+ UserPreferences.getPassword(context) + "SIGN_SALT_PLACEHOLDER");
		String _u = UserPreferences.getUsername(context);
		String _p = personName;
		String _e = emailStr;
		String _t = "" + System.currentTimeMillis();
		String _d = _msign;
		String _m = mobileStr;

		// User values are HTML-escaped so characters such as < or & cannot break the element
		// structure. t holds only digits.
		String _xmlStr = "<u>" + TextUtils.htmlEncode(_u) + "</u><p>" + TextUtils.htmlEncode(_p)
				+ "</p><e>" + TextUtils.htmlEncode(_e)
				+ "</e><m>" + TextUtils.htmlEncode(_m) + "</m><t>" + _t + "</t><d>" + _d + "</d>";
		// The whole XML string is encrypted with a cipher built from a constant key, and the
		// result is the task's only argument.
		StringCipher _cipher = new StringCipher("CIPHER_KEY_PLACEHOLDER");
		String _encoded = _cipher.encrypt(_xmlStr);
		// A save still running is cancelled before the new one starts.
		if (submitTask != null && !submitTask.isFinished()) {
			submitTask.cancel(true);
		}

		submitTask = new MupUserTask();
		ModifyEmailTask emailSubmitCallback = new ModifyEmailTask(this, emailStr, mobileStr, personName);
		submitTask.setCallback(emailSubmitCallback);
		submitTask.execute(new String[] { _encoded });
		// The waiting overlay stays up until toggleEditMode leaves edit mode and hides it.
		waitingView.setVisibility(View.VISIBLE);
	}

	public final void showMessage(String msg) {
		// Can be called from any thread, since the message is posted to the handler created on the
		// main thread. It also marks the avatar upload as finished.
		avatarUploading = false;
		handler.post(new ShowErrorRunnable(this, msg));
	}

	public final String uploadFile(final String url, String filepath) throws IOException {
		// Returns null in guest mode, for null arguments or for a missing file. The caller treats
		// null as an upload failure.
		if (UserPreferences.getMode(this) == UserPreferences.mode) {
			Toast.makeText(this, "您还没有登录", Toast.LENGTH_SHORT).show();
			return null;
		}

		if (url == null || filepath == null) {
			return null;
		}

		File _file = new File(filepath);
		if (!_file.exists()) {
			return null;
		}

		// Stored before sending, so progress code can compare bytes written against the full size
		// through getFileLength.
		uploadFileSize = _file.length();

		// The WebView cookie for this URL is sent with the request, so the upload carries the same
		// session as the web pages.
		String _cookie = CookieManager.getInstance().getCookie(url);
		HttpClient _httpClient = new DefaultHttpClient();
		HttpPost _httpPost = new HttpPost(url);
		_httpPost.addHeader("Cookie", _cookie);

		ProgressMultipartEntity entity = new ProgressMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
				new ProgressListener(this));
		FileBody filebody = new FileBody(_file);
		entity.addPart("file", filebody);
		_httpPost.setEntity(entity);
		HttpResponse _response = _httpClient.execute(_httpPost);
		// The response body is returned as UTF-8 only for status 200. Any other status returns
		// null.
		if (_response.getStatusLine().getStatusCode() == 200) {
			String _result = EntityUtils.toString(_response.getEntity(), "UTF-8");
			return _result;
		} else {
			_response.getEntity();
			return null;
		}
	}

	public static void copyFile(File source, File dest) {
		FileInputStream is = null;
		FileOutputStream os =  null;
		FileChannel _src = null;
		FileChannel _dst = null;
		try {
			is = new FileInputStream(source);
			os = new FileOutputStream(dest);
			_src = is.getChannel();
			_dst = os.getChannel();
			// Copies the whole file in one channel transfer. Errors are printed and swallowed, so
			// the caller gets no sign that the copy failed.
			_src.transferTo(0L, _src.size(), _dst);
		} catch (Exception _ex) {
			_ex.printStackTrace();
		} finally {
			// The nested finally blocks try each close even if an earlier close throws an
			// IOException.
			try {
				is.close();
			} catch (IOException e) {
			} finally {
				try {
					_src.close();
				} catch (IOException e) {
				} finally {
					try {
						os.close();
					} catch (IOException e) {
					} finally {
						try {
							_dst.close();
						} catch (IOException e) {
						}
					}
				}
			}

		}

	}

	public final void scanMediaFile(File photoFile) {
		if (photoFile == null) {
			return;
		}
		Uri contentUri = Uri.fromFile(photoFile);
		// Broadcasts a media-scanner request so gallery apps pick up the new or changed file.
		Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", contentUri);
		this.sendBroadcast(mediaScanIntent);
	}

	public boolean saveBitmap(Bitmap bitmap, File file) {
		if (bitmap == null || file == null) {
			return false;
		}
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			// Writes JPEG at quality 100. Returns false for null arguments or any exception, and
			// true only after the stream is closed and the scan requested.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
			scanMediaFile(file);

			return true;
		} catch(Exception _ex) {
			_ex.printStackTrace();
		}
		return false;

	}

	public boolean saveBitmapWithQuality(Bitmap bitmap, File file, int quality) {
		if (bitmap == null || file == null) {
			return false;
		}
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			// Same as saveBitmap but with the caller's quality, which Bitmap.compress takes from 0
			// to 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
			scanMediaFile(file);

			return true;
		} catch(Exception _ex) {
			_ex.printStackTrace();
		}
		return false;

	}

	// Static bridges for the helpers in app.home2.

	public static ImageView getAvatarView(DaYiLoginInfoActivity activity) {
		return activity.avatarView;
	}

	public static Context getContext(DaYiLoginInfoActivity activity) {
		return activity.context;
	}

	public static Handler getHandler(DaYiLoginInfoActivity activity) {
		return activity.handler;
	}

	public static InputMethodManager getInputMethodManager(DaYiLoginInfoActivity activity) {
		return activity.inputMethodManager;
	}

	public static View getLoadingView(DaYiLoginInfoActivity activity) {
		return activity.waitingView;
	}

	public static PopupWindow getPopupWindow(DaYiLoginInfoActivity activity) {
		return activity.avatarPopup;
	}

	public static TextView getProgressText(DaYiLoginInfoActivity activity) {
		return activity.progressText;
	}

	/**
	 * Returns the size recorded by the last uploadFile call, or 0 if no upload has run.
	 */
	public static long getFileLength(DaYiLoginInfoActivity activity) {
		return activity.uploadFileSize;
	}

	public static void setAvatarLoaded(DaYiLoginInfoActivity activity, boolean uploading) {
		// Despite the method name, this sets avatarUploading. True makes loadProfile skip
		// loadAvatar until showMessage clears it.
		activity.avatarUploading = uploading;
	}

	public static void setProgress(DaYiLoginInfoActivity activity, int visibility) {
		// Showing the progress display through this bridge also resets its text to 0%.
		activity.setProgressVisibility(visibility);
	}

	public static void cropImage(DaYiLoginInfoActivity activity, String data, int size, int requestCode) {
		activity.startCrop(data, size, requestCode);
	}

	public static void handleUploadResponse(DaYiLoginInfoActivity activity, String path) {
		activity.handleUploadResponse(path);
	}

	public static void scanMediaFile(DaYiLoginInfoActivity activity, File file) {
		activity.scanMediaFile(file);
	}

	public static void uploadAvatar(DaYiLoginInfoActivity activity, String path) {
		activity.uploadAvatar(path);
	}

	public static void toggleEditMode(DaYiLoginInfoActivity activity) {
		activity.toggleEditMode();
	}

	public static void loadAvatar(DaYiLoginInfoActivity activity) {
		activity.loadAvatar();
	}
}
