/*
 * Presents a login screen whose form depends on the school's login way: a web page for type 2, an
 * account form with a one-time password button for type 1, and a plain account form otherwise.
 * School and area come from the DAOs keyed by stored preference ids, falling back to intent
 * extras. Every login path hands credentials to the shared LoginController, which reports back
 * through loginListener to toggle a loading flag and wait view, finish with RESULT_OK on success
 * or offer a retry dialog on error. In web mode the page posts notifications through a JavaScript
 * bridge, handled on the UI thread.
 */
package com.gartetor.ui;

import app.base.BaseActivity;
import app.download.util.StringUtils;
import app.ui.CustomerDialog;
import app.ApiUrls;
import app.home.WebViewClientBase;
import app.login.LoginController;
import app.login.LoginListener;
import app.login.UserPreferences;
import app.school.dao.AreaDao;
import app.school.dao.SchoolDao;
import app.push2.PushHelper;
import app.util.GestureListener;
import app.util.Settings2;
import app.util.SmsCodeController;
import app.util.StringValidator;
import app.util.ToastUtils;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.school.SchoolDistrictActivity;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * logoPath, loginParam, extraParam and the host fields are read only by autoLoginFromIntent,
	 * which builds SchoolInfo and AreaInfo from them instead of loading them from the DAOs.
	 */
	public String logoPath = "/images/logos/schools/7079/logo_phmbl.png";
	public String loginParam = "";
	public String extraParam = "";
	public String primaryHost = "m.portal.example";
	public String bookHost = "book.m.portal.example";
	public String engHost = "eng.m.portal.example";
	public String journalHost = "jour.m.portal.example";
	public String newspaperHost = "newspaper.m.portal.example";
	public String qwHost = "qw.m.portal.example";
	public String mcHost = "mc.m.portal.example";

	/**
	 * Set in onCreate from SchoolInfo.getLoginWay and left at 0 when no school is found, which
	 * selects the plain layout. Listener callbacks skip wait view and dialog work when it is 2,
	 * because initViews never runs in that mode and waitView stays null.
	 */
	public int schoolType;
	public Button getPasswordButton;
	public EditText accountEdit, passwordEdit;
	/**
	 * Blocks a second doLogin or autoLoginFromIntent while one is running; it is set and cleared
	 * only through the loginListener callbacks and onCompeleteInfoDialogDismiss.
	 */
	public boolean isLoading;
	/**
	 * Lazily set to the LoginController singleton by doLogin, autoLoginFromIntent or loadWebLogin,
	 * each of which adds loginListener only while this is still null, so the listener is
	 * registered once and removed again in onDestroy.
	 */
	public LoginController loginManager;
	public TextView loginNoteView, passwordNoteView;
	public View waitView;
	public Button backButton;
	public String schoolLoginUrl;
	public WebClient webClient;
	public View titleView;
	public ImageButton webHomeButton;
	public TextView titleText;
	public Button titleBackButton;
	public GestureDetector gestureDetector;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector is created only for the form layouts, so in web mode this check skips it;
		// it observes each event without consuming it, since normal dispatch always follows.
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void finishWithAnim() {
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		finish();
	}

	/**
	 * Looks up the area by the id stored in UserPreferences and falls back to the areaInfo intent
	 * extra; the result can still be null.
	 */
	public AreaInfo getAreaInfo() {
		AreaInfo areaInfo = AreaDao
				.getInstance(this)
				.getArea(UserPreferences.getAreaId(this));
		if (areaInfo == null) {
			areaInfo = getIntent().getParcelableExtra("areaInfo");
		}
		return areaInfo;
	}

	public final void requestPassword() {
		String email = accountEdit.getText().toString();
		// getAreaInfo and getSchoolInfo return null when neither the DAO nor the intent has a
		// value, and then no request is sent.
		AreaInfo areaInfo = getAreaInfo();
		SchoolInfo schoolInfo = getSchoolInfo();
		if (areaInfo == null || schoolInfo == null) {
			return;
		}
		String areaId = String.valueOf(areaInfo.getId());
		String schoolId = String.valueOf(schoolInfo.getId());
		String status = String.valueOf(Settings2.status);

		if (TextUtils.isEmpty(email)) {
			ToastUtils.showResource(this, R.string.username_cannot_empty);
			return;
		}

		// The account must pass at least one of the two validators, so input that is neither an
		// email address nor a mobile number is rejected with a toast before any request is built.
		boolean isEmail = StringValidator.isEmail(email);
		boolean isMobile = StringValidator.isMobile(email);

		if (!isEmail && !isMobile) {
			ToastUtils.showResource(this, R.string.username_neither_phone_nor_email);
			return;
		}

		String url = ApiUrls.buildRandomPwdUrl(email, areaId, schoolId, status);
		// The controller is handed getPasswordButton before sending; that button exists only in
		// the type 1 layout, the only layout that wires btnGetPassword to this method.
		SmsCodeController controller = new SmsCodeController(this);
		controller.setButton(getPasswordButton);
		controller.sendRequest(url);
	}

	/**
	 * DAO lookup by the stored school id first, then the schoolInfo intent extra; onCreate checks
	 * the same two sources in the opposite order.
	 */
	public SchoolInfo getSchoolInfo() {
		SchoolInfo schoolInfo = SchoolDao.getInstance(this).getSchool(
				UserPreferences.getSchoolId(this));
		if (schoolInfo == null) {
			schoolInfo = getIntent().getParcelableExtra("schoolInfo");
		}
		return schoolInfo;
	}

	public void setupInputFields() {
		SchoolInfo schoolInfo = getSchoolInfo();
		// The default library wording is used only when there is no school or all three notes are
		// empty; otherwise each non-empty note replaces its default, an empty username or password
		// note leaves the layout's own hint, and an empty login note hides that view.
		if (schoolInfo == null
				|| (StringUtils.isEmpty(schoolInfo.getUsernameNote())
						&& StringUtils.isEmpty(schoolInfo.getPasswordNote()) && StringUtils
							.isEmpty(schoolInfo.getLoginNote()))) {
			accountEdit.setHint(R.string.account_lend);
			passwordEdit.setHint(R.string.passwd_lend);
			loginNoteView.setText(R.string.use_library_id_and_pw_to_login);
		} else {
			if (!StringUtils.isEmpty(schoolInfo.getUsernameNote())) {
				accountEdit.setHint(schoolInfo.getUsernameNote());
			}
			if (!StringUtils.isEmpty(schoolInfo.getPasswordNote())) {
				passwordEdit.setHint(schoolInfo.getPasswordNote());
			}
			if (!StringUtils.isEmpty(schoolInfo.getLoginNote())) {
				loginNoteView.setText(schoolInfo.getLoginNote());
			} else {
				loginNoteView.setVisibility(View.GONE);
			}
		}

		// Must run after initViews, which assigns accountEdit, passwordEdit and loginNoteView. The
		// Done key on the password field submits the form exactly as the login button does.
		accountEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					doLogin();
					hideKeyboard(v);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Binds the views shared by the type 1 and plain layouts; it is not called for the web layout,
	 * so these fields stay null in that mode.
	 */
	public void initViews() {
		SchoolInfo schoolInfo = getSchoolInfo();
		loginNoteView = (TextView) findViewById(R.id.tvLoginNote);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.login);
		((TextView) findViewById(R.id.tvSchoolName)).setText(schoolInfo != null ? schoolInfo
				.getName() : getString(R.string.app_title));

		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		findViewById(R.id.btnDone).setVisibility(View.GONE);

		accountEdit = (EditText) findViewById(R.id.etAccount);
		passwordEdit = (EditText) findViewById(R.id.etPassword);
		findViewById(R.id.btnLogin).setOnClickListener(this);
		findViewById(R.id.btnCacel).setOnClickListener(this);

		waitView = findViewById(R.id.pbLoginWait);
		passwordNoteView = (TextView) findViewById(R.id.tvPasswordNote);
		passwordNoteView.setOnClickListener(this);
		((TextView) findViewById(R.id.tvLoading))
				.setText(R.string.logining);
	}

	@Override
	public void onDestroy() {
		// loginManager is a singleton that outlives this activity, so the listener is removed here
		// to stop callbacks into a destroyed activity.
		if (loginManager != null) {
			loginManager.removeListener(loginListener);
		}
		super.onDestroy();
	}

	/**
	 * Reads the form, school and area afresh on each call, so preference changes between attempts
	 * are picked up. Only an empty account is rejected here; an empty password is passed on to
	 * LoginController.
	 */
	public void doLogin() {
		if (isLoading) {
			ToastUtils.showResource(this, R.string.message_logging);
			return;
		}

		String name = accountEdit.getText().toString();
		String pwd = passwordEdit.getText().toString();
		SchoolInfo school = getSchoolInfo();
		AreaInfo area = getAreaInfo();
		if (loginManager == null) {
			loginManager = LoginController.getInstance();
			loginManager.addListener(loginListener);
		}
		if (!name.equals("")) {
			loginManager.login(name, pwd, school, area, this);
		} else {
			ToastUtils.showResource(this, R.string.name_cannot_empty);
		}
	}

	public void backToSchoolSelect() {
		// When not opened from the school selection screen, it starts SchoolDistrictActivity with
		// FLAG_ACTIVITY_CLEAR_TOP so an existing instance is brought forward and activities above
		// it are cleared; in both cases this activity then finishes.
		if (!getIntent().getBooleanExtra("isFromSelectSchoolActivity", false)) {
			Intent intent = new Intent();
			intent.setClass(this, SchoolDistrictActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
		setResult(RESULT_CANCELED);
	}

	/**
	 * The single listener registered with LoginController. Each callback updates isLoading through
	 * the static helpers first, then touches views only while the activity is not finishing.
	 */
	public LoginListener loginListener = new LoginListener() {

		@Override
		public void loginStart(int loginType) {
			setLoading(LoginActivity.this, true);
			if (!isFinishing()) {
				if (getSchoolType(LoginActivity.this) != 2) {
					getWaitView(LoginActivity.this).setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void loginFinish(int loginType) {
			setLoading(LoginActivity.this, false);
			if (!isFinishing()) {
				if (getSchoolType(LoginActivity.this) != 2) {
					getWaitView(LoginActivity.this).setVisibility(View.GONE);
				}
				// On success the activity closes with RESULT_OK before the follow-up work below,
				// which runs even when the activity was already finishing.
				finishWithResult();
			}

			// The ids and user name for fetching the web app list are read from UserPreferences,
			// and the push client is registered with the application context because this activity
			// may already be finishing.
			int areaId = UserPreferences.getAreaId(LoginActivity.this);
			int schoolId = UserPreferences.getSchoolId(LoginActivity.this);
			String userName = UserPreferences.getUsername(LoginActivity.this);

			getLoginManager(LoginActivity.this).fetchWebApps(areaId, schoolId,
					userName, LoginActivity.this);
			PushHelper.getInstance()
					.registerClient(getApplicationContext());
		}

		@Override
		public void loginError(int errorCode, String errorMessage) {
			setLoading(LoginActivity.this, false);
			if (!isFinishing()) {
				// A failed login resets the user to guest: the mode is rewritten from
				// UserPreferences.mode and a guest account is saved with -1L and empty strings for
				// the other values.
				UserPreferences.setMode(LoginActivity.this,
						UserPreferences.mode);
				UserPreferences
						.saveAccountWithPhone(LoginActivity.this, "guest", "",
								-1L, "");
				// The retry dialog reads the account and password fields, which exist only outside
				// web mode, so both the wait view and the dialog are skipped for type 2.
				if (getSchoolType(LoginActivity.this) != 2) {
					getWaitView(LoginActivity.this).setVisibility(View.GONE);
					showRetryDialogFor(LoginActivity.this, errorMessage);
				}
			}
		}

		@Override
		public void updateUI(int loginType) {
		}

		@Override
		public void onCompeleteInfoDialogDismiss(int loginType) {
			// Clears the flag when the complete-info dialog closes, so doLogin accepts a new
			// attempt.
			if (isLoadingFor(LoginActivity.this)) {
				setLoading(LoginActivity.this, false);
			}
		}

	};

	public void finishWithResult() {
		setResult(RESULT_OK);
		finishWithAnim();
	}

	/**
	 * Logs in straight from intent extras only when both username and password are present, though
	 * it fills the form with whichever is given. A unitid extra is parsed as a decimal school id,
	 * so a non-numeric value throws NumberFormatException; it also stores area id 274, the same id
	 * the built AreaInfo uses.
	 */
	public final void autoLoginFromIntent() {
		Intent intent = getIntent();
		String unitid = intent.getStringExtra("unitid");
		String userName = intent.getStringExtra("username");
		String password = intent.getStringExtra("password");

		boolean canLogin = true;

		if (!TextUtils.isEmpty(userName)) {
			accountEdit.setText(userName);
		} else {
			canLogin = false;
		}
		if (!TextUtils.isEmpty(password)) {
			passwordEdit.setText(password);
		} else {
			canLogin = false;
		}
		if (!TextUtils.isEmpty(unitid)) {
			int schoolId = Integer.parseInt(unitid);
			UserPreferences.setSchoolId(getApplicationContext(), schoolId);
			UserPreferences.setAreaId(getApplicationContext(), 274);
		}
		if (canLogin) {
			if (isLoading) {
				ToastUtils.showResource(this, R.string.message_logging);
				return;
			}

			String name = accountEdit.getText().toString();
			String pwd = passwordEdit.getText().toString();
			// If encoding failed the query string would stay null; UTF-8 is always supported in
			// Java, so the encoded value is used, for example extraParam a b&c becomes a+b%26c.
			String encodeQueryString = null;
			try {
				encodeQueryString = URLEncoder.encode(extraParam, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The school id is read back from UserPreferences, so it reflects unitid when that
			// extra was given.
			SchoolInfo school = new SchoolInfo(UserPreferences.getSchoolId(this), "",
					"http://" + primaryHost + logoPath, loginParam, encodeQueryString, 274,
					UserPreferences.getSchoolId(this), "", "", "", "", 0, "",
					"", "");
			AreaInfo area = new AreaInfo(274, logoPath, "", primaryHost, bookHost,
					engHost, journalHost, newspaperHost, qwHost, mcHost);

			// From here the flow matches doLogin.
			if (loginManager == null) {
				loginManager = LoginController.getInstance();
				loginManager.addListener(loginListener);
			}
			if (!name.equals("")) {
				loginManager.login(name, pwd, school, area, this);
			} else {
				ToastUtils.showResource(this, R.string.name_cannot_empty);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first steps through web history in web mode; only when there is none does the
		// activity close, with an exit animation chosen by whether it came from the school
		// selection screen.
		if (webClient != null && webClient.canGoBack()) {
			webClient.goBack();
		} else {
			super.onBackPressed();
			if (getIntent().getBooleanExtra("isFromSelectSchoolActivity", false)) {
				overridePendingTransition(R.anim.scale_in_left,
						R.anim.slide_out_right);
			} else {
				overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
			}
			setResult(RESULT_CANCELED);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Cancel and the password note both act like Back, while the title back button returns to
		// school selection; btnGetPassword reaches here only in the type 1 layout.
		if (id == R.id.btnLogin) {
			doLogin();
			hideKeyboard(v);
		} else if (id == R.id.btnCacel) {
			onBackPressed();
			hideKeyboard(v);
		} else if (id == R.id.btnBack) {
			backToSchoolSelect();
		} else if (id == R.id.btnGetPassword) {
			requestPassword();
		} else if (id == R.id.tvPasswordNote) {
			onBackPressed();
			hideKeyboard(v);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The school is resolved here before any layout exists, to pick schoolType and the CAS
		// login URL.
		SchoolInfo schools = getIntent().getParcelableExtra("schoolInfo");
		if (schools == null) {
			schools = SchoolDao.getInstance(this).getSchool(
					UserPreferences.getSchoolId(this));
		}
		if (schools != null) {
			schoolType = schools.getLoginWay();
			schoolLoginUrl = schools.getCasUrl();
		}

		// Type 2 is reached only when a school was found, so schoolLoginUrl is that school's CAS
		// URL.
		if (schoolType == 2) {
			setContentView(R.layout.titled_webview_gccx);
			loadWebLogin(schoolLoginUrl);
		} else if (schoolType == 1) {
			setContentView(R.layout.logindynamicpassword);
			getPasswordButton = (Button) findViewById(R.id.btnGetPassword);
			getPasswordButton.setOnClickListener(this);
		} else {
			setContentView(R.layout.login);
		}

		// 如果开启的是一般账号登录界面，执行该流程
		if (schoolType != 2) {
			// Order matters: initViews assigns the views that setupInputFields configures and
			// autoLoginFromIntent fills in.
			initViews();
			setupInputFields();
			initGestureDetector();
			autoLoginFromIntent();
		}
	}

	public void initGestureDetector() {
		// A fling to the right behaves like the Back key.
		gestureDetector = new GestureDetector(this, new GestureListener(this) {

			@Override
			public void onFling2RightDetected() {
				onBackPressed();
			}
		});
	}

	/**
	 * Exposes JsInterfaceBridge to page scripts under the name androidjsbridge and installs the
	 * URL callback; loadWebLogin calls this right after creating webClient.
	 */
	public final void addJsBridge() {
		webClient.addJsInterface(new JsInterfaceBridge(), "androidjsbridge");
		webClient.setWebClientCallback(new WebAppClientCallback());
	}

	private class WebAppClientCallback extends WebViewClientBase {

		@Override
		public boolean onOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("jsbridge://")) {
				if (url.contains("NotificationReady")) {
					view.loadUrl("javascript:jsBridge.setDevice('android')");
				}
				return true;
			} else {
				return false;
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		}
	}

	/**
	 * Carries one bridge notification onto the UI thread, where handleNotification can touch the
	 * web view.
	 */
	private class DealNotificationRunnable implements Runnable {
		public String name;
		public String value;

		private DealNotificationRunnable(String name, String value) {
			this.name = name;
			this.value = value;
		}

		@Override
		public void run() {
			dispatchNotification(LoginActivity.this, name, value);
		}
	}

	public class JsInterfaceBridge {

		private JsInterfaceBridge() {
		}

		/**
		 * JavascriptInterface methods are called on a WebView background thread, not the UI
		 * thread, so the notification is posted with runOnUiThread.
		 */
		@JavascriptInterface
		public void postNotification(String name, String value) {
			runOnUiThread(new DealNotificationRunnable(name, value));
		}
	}

	/**
	 * Sets up web login: creates the client and bridge, shows a title bar whose back button walks
	 * web history before returning to school selection, registers loginListener, clears the cache
	 * and loads the URL.
	 */
	public final void loadWebLogin(String url) {
		webClient = new WebClient(this);
		addJsBridge();
		findViewById(R.id.btnDone).setVisibility(View.GONE);
		titleView = findViewById(R.id.title);
		titleView.setVisibility(View.VISIBLE);
		titleText = (TextView) titleView.findViewById(R.id.tvTitle);
		titleText.setText("登录");
		webHomeButton = (ImageButton) titleView.findViewById(R.id.ibtnWebHome);
		webHomeButton.setVisibility(View.GONE);
		titleBackButton = (Button) titleView.findViewById(R.id.btnBack);
		titleBackButton.setVisibility(View.VISIBLE);
		titleBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (webClient.canGoBack()) {
					webClient.goBack();
				} else {
					backToSchoolSelect();
				}
			}
		});

		if (loginManager == null) {
			loginManager = LoginController.getInstance();
			loginManager.addListener(loginListener);
		}
		// Passing true also drops disk-cached files, so the login page is fetched again each time.
		webClient.getWebView().clearCache(true);
		webClient.loadUrl(url);
	}

	/**
	 * Yes only closes the dialog; Retry repeats the login with the current form text and freshly
	 * resolved school and area.
	 */
	public final void showRetryDialog(String errorMessage) {
		CustomerDialog dialog = new CustomerDialog(this);
		dialog.setMessage(errorMessage);
		dialog.setOkButton(R.string.yes, null);
		dialog.setCancelButton(R.string.retry, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				LoginController loginController = getLoginManager(LoginActivity.this);
				loginController.login(accountEdit.getText().toString(),
						passwordEdit.getText().toString(), getSchoolInfo(),
						getAreaInfo(), LoginActivity.this);
			}
		});
		dialog.show();
	}

	/**
	 * These static helpers let the anonymous listener and inner classes reach instance state
	 * through an explicit activity argument.
	 */
	public static boolean setLoading(LoginActivity loginActivity,
			boolean isLoading){
		loginActivity.isLoading = isLoading;
		return isLoading;
	}

	public static void showRetryDialogFor(LoginActivity loginActivity, String errorMessage){
		loginActivity.showRetryDialog(errorMessage);
	}

	public static void dispatchNotification(LoginActivity loginActivity,
			final String name, final String value){
		loginActivity.handleNotification(name, value);
	}

	public final void handleNotification(String name, String value) {
		// CLIENT_LOGIN_STATUS is answered with status 1 when the stored mode is MODE_SCHOOL and 0
		// otherwise; CLIENT_CAS_LOGIN_RESULT carries credentials; other names are ignored.
		if ("CLIENT_LOGIN_STATUS".equals(name)) {
			int status = UserPreferences.getMode(this);
			int status2 = (status == UserPreferences.MODE_SCHOOL) ? 1 : 0;
			triggerJsWithValue("CLIENT_LOGIN_STATUS", "status", status2 + "");
		} else if ("CLIENT_CAS_LOGIN_RESULT".equals(name)) {
			handleCasLoginResult(value);
		}
	}

	public final void handleCasLoginResult(String value) {
		try {
			// optString returns an empty string for a missing name or password, and malformed JSON
			// is only logged, so no login is attempted. loginManager was set by loadWebLogin
			// before the page could post this.
			JSONObject obj = new JSONObject(value);
			String name = obj.optString("name");
			String pwd = obj.optString("password");

			loginManager.login(name, pwd, getSchoolInfo(), getAreaInfo(), this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void triggerJsWithValue(String eventName, String key, String value) {
		// Builds a one-key literal with single quotes; key status and value 1 become
		// {'status':'1'}, which runJsTrigger evaluates as jsBridge.trigger('CLIENT_LOGIN_STATUS',
		// {'status':'1'}).
		String jsonStr = String.format("{'%s':'%s'}", key, value);
		runJsTrigger(eventName, jsonStr);
	}

	/**
	 * jsonStr is inserted as-is, so it must already be a valid JavaScript expression; webClient
	 * exists only in web mode.
	 */
	public void runJsTrigger(String eventName, String jsonStr) {
		String js = String.format("jsBridge.trigger('%s', %s)", eventName,
				jsonStr);
		webClient.evaluateJs(js);
	}
	
	public void hideKeyboard(View view) {
		InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static int getSchoolType(LoginActivity loginActivity){
		return loginActivity.schoolType;
	}

	public static View getWaitView(LoginActivity loginActivity){
		return loginActivity.waitView;
	}

	public static boolean isLoadingFor(LoginActivity loginActivity){
		return loginActivity.isLoading;
	}

	public static LoginController getLoginManager(LoginActivity loginActivity){
		return loginActivity.loginManager;
	}

	public static EditText getAccountEdit(LoginActivity loginActivity){
		return loginActivity.accountEdit;
	}

	public static EditText getPasswordEdit(LoginActivity loginActivity){
		return loginActivity.passwordEdit;
	}
}
