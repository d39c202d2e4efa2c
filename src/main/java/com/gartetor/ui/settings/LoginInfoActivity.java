/*
 * Drives the account screen in a view mode and an edit mode, flipped by toggleEditing. loadProfile
 * refills every field from UserPreferences whenever editing starts, is cancelled or is backed out
 * of. Saving goes through submit, a FetchDetailTask whose result goes to EmailChangeTask. The
 * avatar flows from the camera (65281) or the gallery (65282, through AvatarSizeListener), to a
 * crop (65283), to a preview (65284), then to prepareUpload and a worker-thread upload that
 * reports back through showMessage on handler. The helpers in app.feedback.view reach the fields
 * and methods only through the static bridges at the end.
 */
package com.gartetor.ui.settings;

import app.ApiUrls;
import app.asynctask.BackgroundJobTask;
import app.base.BaseActivity;
import app.cache.AppDirectoryCache;
import app.download.util.StringUtils;
import app.feedback.view.AvatarSaveListener;
import app.feedback.view.AvatarSizeListener;
import app.feedback.view.CodeSentCallback;
import app.feedback.view.ConfirmInputClickListener;
import app.feedback.view.CookieClearTask;
import app.feedback.view.DismissClickListener;
import app.feedback.view.EmailChangeTask;
import app.feedback.view.FlingDownView;
import app.feedback.view.HideKeyboardRunnable;
import app.feedback.view.LoginAvatarListener;
import app.feedback.view.LoginDialogClickListener;
import app.feedback.view.LoginDialogDismissListener;
import app.feedback.view.ShowKeyboardRunnable;
import app.feedback.view.UploadFinishRunnable;
import app.feedback.view.UploadProgressListener;
import app.feedback.view.UploadStartRunnable;
import app.image.loader.DisplayOptions;
import app.image.loader.ImageLoaderManager;
import app.login.LoginController;
import app.login.UserPreferences;
import app.push2.PushHelper;
import app.rss.task.FetchDetailTask;
import app.ui.CustomerDialog;
import app.ui.widget.ProgressMultipartEntity;
import app.util.AppUtils;
import app.util.StatisticsLogger;
import app.util.StringValidator;
import app.util.ToastUtils;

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
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetor.R;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The account screen: name, department, phone and e-mail, changed through userPerfect (with an SMS
 * code when the server asks for one); the avatar from the camera or the gallery, cropped, previewed
 * and uploaded; logout.
 */
public class LoginInfoActivity extends BaseActivity implements View.OnClickListener {

    public Context context;
    public Handler handler;
    public TextView titleView;
    public ImageView backView;
    public ImageView avatarView;
    public ProgressBar progressBar;
    public TextView progressText;
    public TextView userNameView;
    public TextView schoolNameView;
    public ScrollView scrollView;
    public EditText nameEdit;
    public EditText departmentEdit;
    public EditText phoneEdit;
    public EditText emailEdit;
    public Button editButton;
    public Button cancelButton;
    public Button saveButton;
    public Button logoutButton;
    public View loadingView;
    public boolean isEditing = false;
    public GestureDetector gestureDetector;
    public InputMethodManager inputMethodManager;
    public ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();
    public PopupWindow photoPopup;
    public TextView takePhotoView;
    public TextView galleryView;
    public TextView viewAvatarView;
    /**
     * The file the camera was told to write. It is checked when request 65281 returns.
     */
    public File cameraFile;
    /**
     * The output file of the last crop request. It is shown in the preview when 65283 returns.
     */
    public File cropFile;
    /**
     * Size of the file being uploaded. uploadFile sets it before the request, and helpers read it
     * through getTotalBytes.
     */
    public long totalBytes;
    /**
     * While true, loadProfile leaves the avatar alone so the picture being uploaded stays shown.
     * setAvatarFetched sets it, and showMessage clears it.
     */
    public boolean avatarUploading = false;
    /**
     * The profile request in flight, if any. A new submit, or entering or leaving edit mode,
     * cancels an unfinished one first.
     */
    public FetchDetailTask submitTask;
    public CustomerDialog verifyDialog;
    public EditText codeEdit;
    public Button sendCodeButton;
    public TextView sendedText;
    /**
     * Stored and read only through getCountdown and setCountdown.
     */
    public Countdown countdown;

    /**
     * Counts the seconds until another SMS code may be asked for, once a second on the handler.
     */
    public class Countdown implements Runnable {
        public int secondsLeft;

        public Countdown(int seconds) {
            this.secondsLeft = seconds;
        }

        public void setSecondsLeft(int secondsLeft) {
            this.secondsLeft = secondsLeft;
        }

        @Override
        public void run() {
            // Example: started at 60, it shows 60 and reposts itself, then 59, down to 1. The run
            // after that sees 0 and swaps the text back to the send button, about 60 seconds after
            // the first run.
            if (secondsLeft > 0) {
                sendCodeButton.setVisibility(View.GONE);
                sendedText.setVisibility(View.VISIBLE);
                sendedText.setText(getString(R.string.request_seconds_later, secondsLeft));
                secondsLeft--;
                handler.postDelayed(this, 1000);
            } else {
                sendedText.setVisibility(View.GONE);
                sendCodeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field so the helpers can get the activity as a Context through getContext.
        context = this;
        handler = new Handler();
        setContentView(R.layout.activity_login_info);
        initViews();
        // loadProfile needs the views that initViews bound.
        loadProfile();
        gestureDetector = new GestureDetector(this, new FlingDownView(this, this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector only watches: its result is ignored, so every event still reaches the
        // fields and buttons. The null check covers events that arrive before onCreate has built
        // it.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public final void initViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(R.string.account_info_title);
        // The view with id ivEdit acts as the back control here, and onClick finishes the screen
        // with it.
        backView = (ImageView) findViewById(R.id.ivEdit);
        backView.setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.ivAvatar);
        avatarView.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.pbLoading);
        progressText = (TextView) findViewById(R.id.tvProgress);
        userNameView = (TextView) findViewById(R.id.tvUserName);
        schoolNameView = (TextView) findViewById(R.id.tvSchoolName);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        editButton = (Button) findViewById(R.id.btnChangeAccount);
        editButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        logoutButton = (Button) findViewById(R.id.btnLogout);
        logoutButton.setOnClickListener(this);
        nameEdit = initItem(R.id.rlName, R.string.login_info_name);
        departmentEdit = initItem(R.id.rlDepartment, R.string.school_department);
        phoneEdit = initItem(R.id.rlPhone, R.string.phone);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        emailEdit = initItem(R.id.rlEmail, R.string.email);
        emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // The waiting overlay is labelled "submitting" once here. submit shows it, and leaving
        // edit mode hides it.
        loadingView = findViewById(R.id.rlWaiting);
        ((TextView) findViewById(R.id.tvWaiting)).setText(R.string.submitting);
    }

    /**
     * Every row must hold a tvDesc label and an editContent EditText. The label is filled and the
     * editor returned, so the four rows share one layout.
     */
    public final EditText initItem(int itemId, int descId) {
        View item = findViewById(itemId);
        ((TextView) item.findViewById(R.id.tvDesc)).setText(descId);
        return (EditText) item.findViewById(R.id.editContent);
    }

    public final void loadProfile() {
        userNameView.setText(UserPreferences.getUsername(this));
        schoolNameView.setText(UserPreferences.getSchoolName(this));
        nameEdit.setText(UserPreferences.getName(this));
        departmentEdit.setText(UserPreferences.getSchool(this));
        // A stored phone of 0 or below shows as an empty field instead of "0". Any positive number
        // is shown as its digits.
        phoneEdit.setText(UserPreferences.getPhone(this) > 0L ? "" + UserPreferences.getPhone(this) : "");
        emailEdit.setText(UserPreferences.getEmail(this));
        // A field is enabled only in edit mode and only if UserPreferences marks it editable, so
        // in view mode all four are disabled.
        nameEdit.setEnabled(isEditing && UserPreferences.isNameEditable(this));
        departmentEdit.setEnabled(isEditing && UserPreferences.isSchoolEditable(this));
        phoneEdit.setEnabled(isEditing && UserPreferences.isPhoneEditable(this));
        emailEdit.setEnabled(isEditing && UserPreferences.isEmailEditable(this));
        // Skipped during an upload, so reloading the profile does not replace the picture being
        // sent.
        if (!avatarUploading) {
            loadAvatar();
        }
    }

    public final void loadAvatar() {
        // Falls back in order: the local mini file, the local full file, the stored mini avatar
        // value, then the stored full avatar. The first that exists or is non-blank wins.
        String filePath = UserPreferences.getMiniAvatarFile(this);
        if (!new File(filePath).exists()) {
            filePath = UserPreferences.getAvatarFile(this);
            if (!new File(filePath).exists()) {
                filePath = UserPreferences.getUserMiniAvatar(this);
                if (StringUtils.isBlank(filePath)) {
                    filePath = UserPreferences.getUserAvatar(this);
                }
            }
        }
        Bitmap bitmap = null;
        if (StringUtils.isBlank(filePath)) {
            avatarView.setImageResource(R.drawable.img_default_user_head);
        } else if (filePath.startsWith("http")) {
            DisplayOptions.Builder builder = new DisplayOptions.Builder();
            builder.cacheInMemory(false);
            builder.cacheOnDisk(false);
            imageLoader.loadImageWithOptions(filePath, builder.build(), new LoginAvatarListener(this));
        } else if ((bitmap = BitmapFactory.decodeFile(filePath)) != null) {
            avatarView.setImageBitmap(bitmap);
        } else {
            avatarView.setImageResource(R.drawable.img_default_user_head);
        }
    }

    public final void toggleEditing() {
        // The input method manager is fetched on the first toggle. The avatar click hides the
        // keyboard only once it exists.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        isEditing = !isEditing;
        titleView.setText(isEditing ? R.string.edit_account_info : R.string.account_info_title);
        editButton.setVisibility(isEditing ? View.GONE : View.VISIBLE);
        backView.setVisibility(isEditing ? View.GONE : View.VISIBLE);
        logoutButton.setVisibility(isEditing ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(isEditing ? View.VISIBLE : View.GONE);
        saveButton.setVisibility(isEditing ? View.VISIBLE : View.GONE);
        nameEdit.setEnabled(isEditing && UserPreferences.isNameEditable(this));
        departmentEdit.setEnabled(isEditing && UserPreferences.isSchoolEditable(this));
        phoneEdit.setEnabled(isEditing && UserPreferences.isPhoneEditable(this));
        emailEdit.setEnabled(isEditing && UserPreferences.isEmailEditable(this));
        // Entering edit mode focuses the phone field and posts ShowKeyboardRunnable to the scroll
        // view, so it runs after the current view changes. Leaving edit mode hides the keyboard
        // and also any waiting overlay left by an unfinished submit.
        if (isEditing) {
            phoneEdit.requestFocus();
            scrollView.post(new ShowKeyboardRunnable(this));
        } else {
            scrollView.post(new HideKeyboardRunnable(this));
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the four fields; while the verification dialog is open its code goes with them.
     */
    public final void submit() {
        String name = nameEdit.getText().toString().trim();
        String department = departmentEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        // An empty e-mail or phone is allowed and sent as empty; only non-empty values are
        // checked. The first bad one shows a toast and stops the submit before any request is
        // made.
        if (!TextUtils.isEmpty(email) && !StringValidator.isEmail(email)) {
            ToastUtils.showMessage(context, getString(R.string.please_input_correct_email));
            return;
        }
        if (!TextUtils.isEmpty(phone) && !StringValidator.isMobile(phone)) {
            ToastUtils.showMessage(context, getString(R.string.please_input_correct_phone));
            return;
        }
        // code stays null when no dialog is showing, so a plain save carries no code.
        String code = verifyDialog != null && verifyDialog.isShowing() ? codeEdit.getText().toString().trim() : null;
        // An unfinished earlier request is cancelled before a new one is built, so only the latest
        // submit is in flight.
        if (submitTask != null && !submitTask.isFinished()) {
            submitTask.cancel(true);
        }
        submitTask = new FetchDetailTask();
        // EmailChangeTask takes the values in its own order (department, name, email, phone),
        // which differs from execute below. Neither order may be changed alone.
        submitTask.setListener(new EmailChangeTask(this, department, name, email, phone));
        // FetchDetailTask's order: display name, phone, department, e-mail, code.
        submitTask.execute(name, phone, department, email, code);
        // The overlay stays until toggleEditing leaves edit mode or a helper hides it through
        // getLoadingView.
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The server wants the phone confirmed: a dialog asks for an SMS code to the phone.
     */
    public final void showVerifyDialog() {
        // A new dialog is built on every call. codeEdit, sendCodeButton and sendedText then point
        // into it, and submit and Countdown use those fields.
        verifyDialog = new CustomerDialog(this);
        View layout = verifyDialog.getLayoutInflater().inflate(R.layout.login_info_verify, null);
        EditText phone = (EditText) layout.findViewById(R.id.info_phone);
        // The dialog's phone field starts with the edited phone and is handed to
        // ConfirmInputClickListener.
        phone.setText(phoneEdit.getText());
        codeEdit = (EditText) layout.findViewById(R.id.info_checkcode);
        sendCodeButton = (Button) layout.findViewById(R.id.btnSendCheckCode);
        sendCodeButton.setOnClickListener(new ConfirmInputClickListener(this, phone));
        sendedText = (TextView) layout.findViewById(R.id.tvSendedText);
        verifyDialog.addToContent(layout);
        verifyDialog.setOkButton(R.string.submit, new LoginDialogClickListener(this));
        // Cancel has no listener of its own. However the dialog closes, it still goes through
        // LoginDialogDismissListener.
        verifyDialog.setCancelButton(R.string.cancel, null);
        verifyDialog.setOnDismissListener(new LoginDialogDismissListener(this));
        verifyDialog.show();
    }

    /**
     * A number that is not a mobile number gets a toast and no request. Otherwise CodeSentCallback
     * runs as the job of a BackgroundJobTask.
     */
    public final void validateAndRequest(Context context, String phone) {
        if (!StringValidator.isMobile(phone)) {
            ToastUtils.showMessage(context, getString(R.string.please_input_correct_phone));
            return;
        }
        BackgroundJobTask task = new BackgroundJobTask();
        task.setJob(new CodeSentCallback(this, phone));
        task.execute();
    }

    @Override
    public void onBackPressed() {
        // Back in edit mode discards the edits. loadProfile restores the stored values while
        // isEditing is still true, then toggleEditing leaves edit mode and disables the fields.
        if (isEditing) {
            loadProfile();
            toggleEditing();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(backView)) {
            finish();
        } else if (view.equals(editButton) || view.equals(cancelButton)) {
            // Both entering and cancelling edit mode cancel any pending save and refill the fields
            // from storage before the mode flips.
            if (submitTask != null && !submitTask.isFinished()) {
                submitTask.cancel(true);
            }
            loadProfile();
            toggleEditing();
        } else if (view.equals(saveButton)) {
            submit();
        } else if (view.equals(logoutButton)) {
            // Logout runs in this order. The push client is cancelled with CookieClearTask as its
            // follow-up. The stored credentials become "guest" with an empty password, the uid is
            // emptied, and mode is set to UserPreferences.mode. The web apps are fetched again for
            // the stored area and school, the controller's listeners are dropped, the logout is
            // logged, and the screen closes.
            PushHelper.getInstance().cancelClient(getApplicationContext(), new CookieClearTask(this));
            UserPreferences.saveCredentials(context, "guest", "");
            UserPreferences.setUid(context, "");
            UserPreferences.setMode(context, UserPreferences.mode);
            LoginController controller = LoginController.getInstance();
            controller.fetchWebApps(UserPreferences.getAreaId(context), UserPreferences.getSchoolId(context),
                    UserPreferences.getUsername(context), context);
            controller.clearListeners();
            StatisticsLogger.onLogout(this);
            finish();
        } else if (view.equals(avatarView)) {
            // Hides the keyboard that edit mode may have left open. inputMethodManager is null
            // until the first toggleEditing.
            if (inputMethodManager != null && getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            View popup = LayoutInflater.from(this).inflate(R.layout.head_pic_popup, null);
            // A full-screen, focusable popup. Tapping the popup's own rlCacheHolder background
            // dismisses it through DismissClickListener.
            photoPopup = new PopupWindow(popup, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            photoPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.popup_window_bg)));
            photoPopup.setOutsideTouchable(false);
            photoPopup.setAnimationStyle(R.style.popup_window);
            photoPopup.showAtLocation((View) findViewById(R.id.rlCacheHolder), Gravity.CENTER, 0, 0);
            popup.findViewById(R.id.rlCacheHolder).setOnClickListener(new DismissClickListener(this));
            takePhotoView = (TextView) popup.findViewById(R.id.tvTakePhoto);
            takePhotoView.setOnClickListener(this);
            galleryView = (TextView) popup.findViewById(R.id.tvGallery);
            galleryView.setOnClickListener(this);
            viewAvatarView = (TextView) popup.findViewById(R.id.tvViewAvatar);
            viewAvatarView.setOnClickListener(this);
        } else if (view.equals(takePhotoView)) {
            photoPopup.dismiss();
            // With no mounted external storage there is nowhere to put the photo, so the camera is
            // not started.
            String cacheDir = getImageCacheDir();
            if (cacheDir == null) {
                Toast.makeText(this, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
                return;
            }
            // A time-stamped name gives each photo its own file in the images cache. The camera
            // writes there because of EXTRA_OUTPUT, and the 65281 handler reads it back.
            cameraFile = new File(cacheDir, System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(intent, 65281);
        } else if (view.equals(galleryView)) {
            photoPopup.dismiss();
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 65282);
        } else if (view.equals(viewAvatarView)) {
            photoPopup.dismiss();
            // Only the stored avatar URL is checked: with none stored, nothing is shown even if a
            // local file exists.
            String avatar = UserPreferences.getUserAvatar(this);
            if (StringUtils.isBlank(avatar)) {
                Toast.makeText(this, R.string.no_avatar, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            intent.setAction("preview_image");
            // The local full avatar path always goes as "flag", and as "imagePath" only when the
            // file exists. The stored URL is the Intent's data.
            intent.putExtra("flag", UserPreferences.getAvatarFile(this));
            if (new File(UserPreferences.getAvatarFile(this)).exists()) {
                intent.putExtra("imagePath", UserPreferences.getAvatarFile(this));
            }
            intent.setData(Uri.parse(avatar));
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result ends here and leaves the current avatar untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 65281:
                if (cameraFile != null && cameraFile.exists()) {
                    // The camera photo is cropped to a 512 by 512 square, and the crop returns as
                    // 65283.
                    cropImage(Uri.fromFile(cameraFile).toString(), 512, 65283);
                }
                break;
            case 65282:
                if (data == null || data.getData() == null) {
                    return;
                }
                // A gallery pick is loaded without caching and handed to AvatarSizeListener
                // instead of being cropped here.
                DisplayOptions.Builder builder = new DisplayOptions.Builder();
                builder.cacheInMemory(false);
                builder.cacheOnDisk(false);
                imageLoader.loadImageWithOptions(data.getData().toString(), builder.build(), new AvatarSizeListener(this));
                break;
            case 65283:
                if (cropFile == null) {
                    return;
                }
                // The cropped picture is shown in ImagePreviewActivity with action "fromGallery",
                // and the confirmed Uri comes back as 65284.
                startActivityForResult(new Intent(this, ImagePreviewActivity.class).setAction("fromGallery")
                        .setData(Uri.fromFile(cropFile)), 65284);
                break;
            case 65284:
                if (data == null || data.getData() == null) {
                    return;
                }
                String path = data.getData().toString();
                if (path.startsWith("content://")) {
                    String[] columns = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(data.getData(), columns, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        path = cursor.getString(cursor.getColumnIndexOrThrow(columns[0]));
                    }
                } else if (path.startsWith("file://")) {
                    path = path.substring(7);
                }
                if (StringUtils.isBlank(path)) {
                    showMessage(getString(R.string.upload_avatar_failed));
                    return;
                }
                // The new picture is shown at once, and the avatar stops taking clicks while the
                // upload runs. Progress starts at 0%.
                imageLoader.displayImage(Uri.fromFile(new File(path)).toString(), avatarView);
                avatarView.setClickable(false);
                updateProgress(View.VISIBLE);
                prepareUpload(path);
                break;
        }
    }

    public final String getImageCacheDir() {
        // Returns null without mounted external storage, and callers then show the no_sdcard
        // toast. Otherwise it returns the cache's images directory, created if needed.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = AppDirectoryCache.getInstance().getDirectory("images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.toString();
    }

    public final void cropImage(String data, int size, int requestCode) {
        String cacheDir = getImageCacheDir();
        if (cacheDir == null) {
            Toast.makeText(this, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
            return;
        }
        // cropFile is replaced before the crop starts, so the 65283 handler previews the file this
        // call chose.
        cropFile = new File(cacheDir, System.currentTimeMillis() + ".jpg");
        // Asks the system crop activity for a 1:1 square of size by size pixels. The result is
        // written as JPEG to cropFile rather than returned in the Intent ("return-data" is false).
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.parse(data), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.fromFile(cropFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Pictures under 200 KB go up as they are; larger ones are saved again at quality 70 first.
     */
    public final void prepareUpload(String path) {
        File file = new File(path);
        // The limit is 204800 bytes: 204799 goes straight up, while 204800 and larger go through
        // AvatarSaveListener.
        if (file.length() < 200 * 1024) {
            uploadAvatar(path);
        } else {
            imageLoader.loadImage(Uri.fromFile(file).toString(), new AvatarSaveListener(this, file, path));
        }
    }

    public final void uploadAvatar(String path) {
        // The upload runs on a new plain thread, so handleUploadResponse must not touch views. It
        // reports through showMessage, which posts to handler.
        new Thread(new UploadStartRunnable(this, path)).start();
    }

    /**
     * Uploads the picture (on a worker thread) and, when the server took it, keeps it as the
     * avatar files and stores the server's avatar URLs.
     */
    public final void handleUploadResponse(String path) {
        try {
            String response = uploadFile(ApiUrls.uploadHeadPicUrl, path);
            // A null response covers a missing file or a non-200 status. result 1 is success;
            // otherwise the server's errorMsg, or the generic failure text, is shown.
            JSONObject result = response == null ? null : new JSONObject(response);
            if (result == null || result.optInt("result") != 1) {
                showMessage(result == null ? getString(R.string.upload_avatar_failed)
                        : result.optString("errorMsg", getString(R.string.upload_avatar_failed)));
                return;
            }
            JSONObject msg = result.optJSONObject("msg");
            String avatar = msg == null ? null : msg.optString("headpic", null);
            String miniAvatar = msg == null ? null : msg.optString("minheadpic", null);
            // At least one of headpic or minheadpic must be present. A missing one is stored as
            // null below.
            if (avatar == null && miniAvatar == null) {
                showMessage(getString(R.string.upload_avatar_failed));
                return;
            }
            File picture = new File(path);
            // The uploaded picture is copied to the mini avatar file, then moved over the full
            // avatar file, replacing any older one, so loadAvatar finds it locally next time. Both
            // files are passed to the media scanner.
            File mini = new File(UserPreferences.getMiniAvatarFile(this));
            FileUtils.copyFile(picture, mini);
            scanFile(mini);
            File full = new File(UserPreferences.getAvatarFile(this));
            if (full.exists()) {
                full.delete();
            }
            picture.renameTo(full);
            scanFile(full);
            UserPreferences.setUserMiniAvatar(this, miniAvatar);
            UserPreferences.setUserAvatar(this, avatar);
            showMessage(getString(R.string.upload_avatar_success));
        } catch (Exception e) {
            e.printStackTrace();
            showMessage(getString(R.string.upload_avatar_failed));
        }
    }

    public final String uploadFile(String url, String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        // Set before the request so upload progress can be measured against the file's size.
        totalBytes = file.length();
        HttpPost post = new HttpPost(url);
        // The WebView's cookies for this URL go with the request, so the upload happens in the
        // logged-in session.
        post.addHeader("Cookie", CookieManager.getInstance().getCookie(url));
        ProgressMultipartEntity entity = new ProgressMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                new UploadProgressListener(this));
        // The picture is sent as a multipart part named "file", and ProgressMultipartEntity
        // reports to UploadProgressListener.
        entity.addPart("file", new FileBody(file));
        post.setEntity(entity);
        HttpResponse response = new DefaultHttpClient().execute(post);
        // Any status other than 200 yields null, which handleUploadResponse treats as a failure.
        if (response.getStatusLine().getStatusCode() != 200) {
            return null;
        }
        return EntityUtils.toString(response.getEntity(), "UTF-8");
    }

    public final void showMessage(String message) {
        // Called from the upload thread. The flag is cleared here, and the UI work is posted to
        // handler, which onCreate created on the main thread.
        avatarUploading = false;
        handler.post(new UploadFinishRunnable(this, message));
    }

    public final void updateProgress(int visibility) {
        if (visibility == View.VISIBLE) {
            // Showing progress always starts from 0%; hiding it leaves the last text in place.
            progressText.setText("0%");
        }
        progressBar.setVisibility(visibility);
        progressText.setVisibility(visibility);
    }

    public final void scanFile(File file) {
        // Asks the media scanner to index the file so galleries can see it.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    public boolean saveBitmap(Bitmap bitmap, File file) {
        return saveBitmap(bitmap, file, 100);
    }

    public boolean saveBitmap(Bitmap bitmap, File file, int quality) {
        // The file is scanned only when AppUtils reports that it was saved.
        boolean saved = AppUtils.saveBitmap(bitmap, file.getPath(), quality);
        if (saved) {
            scanFile(file);
        }
        return saved;
    }

    // Static bridges for the helpers in app.feedback.view.

    public static Context getContext(LoginInfoActivity activity) {
        return activity.context;
    }

    public static Handler getHandler(LoginInfoActivity activity) {
        return activity.handler;
    }

    public static ImageView getAvatarView(LoginInfoActivity activity) {
        return activity.avatarView;
    }

    public static TextView getProgressText(LoginInfoActivity activity) {
        return activity.progressText;
    }

    public static View getLoadingView(LoginInfoActivity activity) {
        return activity.loadingView;
    }

    public static EditText getPhoneEdit(LoginInfoActivity activity) {
        return activity.phoneEdit;
    }

    public static PopupWindow getPhotoPopup(LoginInfoActivity activity) {
        return activity.photoPopup;
    }

    public static InputMethodManager getInputMethodManager(LoginInfoActivity activity) {
        return activity.inputMethodManager;
    }

    public static long getTotalBytes(LoginInfoActivity activity) {
        return activity.totalBytes;
    }

    public static Countdown getCountdown(LoginInfoActivity activity) {
        return activity.countdown;
    }

    public static void setCountdown(LoginInfoActivity activity, Countdown countdown) {
        activity.countdown = countdown;
    }

    /**
     * Sets avatarUploading, which loadProfile checks and showMessage clears.
     */
    public static void setAvatarFetched(LoginInfoActivity activity, boolean uploading) {
        activity.avatarUploading = uploading;
    }

    public static void updateProgress(LoginInfoActivity activity, int visibility) {
        activity.updateProgress(visibility);
    }

    public static void loadAvatar(LoginInfoActivity activity) {
        activity.loadAvatar();
    }

    public static void scanFile(LoginInfoActivity activity, File file) {
        activity.scanFile(file);
    }

    public static void cropImage(LoginInfoActivity activity, String data, int size, int requestCode) {
        activity.cropImage(data, size, requestCode);
    }

    public static void uploadAvatar(LoginInfoActivity activity, String path) {
        activity.uploadAvatar(path);
    }

    public static void handleUploadResponse(LoginInfoActivity activity, String path) {
        activity.handleUploadResponse(path);
    }

    public static void toggleEditing(LoginInfoActivity activity) {
        activity.toggleEditing();
    }

    public static void submit(LoginInfoActivity activity) {
        activity.submit();
    }

    public static void showVerifyDialog(LoginInfoActivity activity) {
        activity.showVerifyDialog();
    }

    public static void validateAndRequest(LoginInfoActivity activity, Context context, String phone) {
        activity.validateAndRequest(context, phone);
    }
}
