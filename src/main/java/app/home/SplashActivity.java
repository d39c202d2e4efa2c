/*
 * Launch screen that waits for phone-state and storage permissions before doing anything else. It
 * then prepares storage and compares the installed version name with the one saved in the
 * stateSaver preferences. Next it sets guest or area mode and starts a BackgroundJobTask running
 * MinDelayTask, whose StartupCallback calls navigateNext. navigateNext reports version changes,
 * then starts the main screen plus optional guide, push and login screens, and finishes the
 * splash. The fields set by checkVersion are read later along that path.
 */
package app.home;

import com.gartetor.R;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import app.ApiUrls;
import app.AppFlags;
import app.ResourceManager;
import app.asynctask.BackgroundJobTask;
import app.base.BaseActivity;
import app.book.shelf.BookServiceHolder;
import app.bookimport.BookMd5Task;
import app.collections.db.RssPreferences;
import app.document.bridge.StyleConfig;
import app.login.ApiSyncManager;
import app.login.UserPreferences;
import app.school.dao.AreaDao;
import app.mark.sync.ReaderTempConfig;
import app.messagecenter.MessageProfile;
import app.startup.init.StartupHelper;
import app.util.DeviceInfo;
import app.util.NetworkUtils;
import app.util.StatisticsLogger;
import app.download.util.StringUtils;

import com.gartetor.message.push.LoadingMessageBodyDlg;
import com.gartetor.push.PushNotificationActivity;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.ui.LoginActivity;
import com.gartetor.ui.MainActivity;
import com.gartetor.ui.NewhandNavigationActivity;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 启动页
 */
@SuppressLint("NewApi") public class SplashActivity extends BaseActivity {

	public final String TAG = SplashActivity.class.getName();
	public String versionName;
	public String savedVersion;
	public boolean isUpgraded = false;
	/**
	 * 是否为某个主版本的第一次启动
	 */
	public boolean isFirstLaunch = false;
	@Inject
	public BookMd5Task updateBookMD5Task;
	public int permissionRequestCode = 1;

	/**
	 * Compares only the text before the first dot, so "6.1" against "6.0" gives false and "7.0"
	 * against "6.0" gives true. An empty saved version splits into one empty element, so a first
	 * install counts as a change. The true fallback is reached only when split returns no
	 * elements, as for ".".
	 */
	public final boolean isMajorVersionChanged(String currentVersionName, String newVersionName) {
		String[] currentNames = currentVersionName.split("\\.");
		String[] newNames = newVersionName.split("\\.");
		if (currentNames.length > 0 && newNames.length > 0) {
			return !currentNames[0].equals(newNames[0]);
		}
		return true;
	}
	
	/**
	 * Any textual difference counts, including a lower version or an empty saved value.
	 */
	public final boolean isVersionDifferent(String currentVersionName, String newVersionName) {
		return !newVersionName.equals(currentVersionName);
	}

	/**
	 * Writes the same stateSaver file and version key that readSavedVersion reads; commit writes
	 * synchronously.
	 */
	public final void saveVersion(String newVersion) {
		SharedPreferences sp = getSharedPreferences("stateSaver", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("version", newVersion);
		editor.commit();
	}

	/**
	 * Must run before initData, because initData starts the preload that leads to onWarmUp and
	 * navigateNext, which read the flags set here.
	 */
	public final void checkVersion() {
		versionName = readAppVersion();
		savedVersion = readSavedVersion();
		isUpgraded = isVersionDifferent(versionName, savedVersion);
		isFirstLaunch = isMajorVersionChanged(versionName, savedVersion);
		if (isUpgraded) {
			saveVersion(versionName);
		}
	}

	public void startPreload() {
		// The job and callback are attached before execute; the callback's navigateNext ends the
		// splash.
		BackgroundJobTask preload = new BackgroundJobTask();
		preload.setJob(new MinDelayTask(this));
		preload.setCallback(new StartupCallback(this));

		preload.execute();
	}

	public final void initAfterPermission() {
		//初始化存储缓存文件的目录
		ResourceManager.getInstance().initStorage(getApplication());
		
		// 检查是否有版本更新
		checkVersion();
		// 初始化生源地信息
		initData();
		// 后台线程更新md5
		startMd5Update();
		
		// 记录应用启动
		StatisticsLogger.logStartApplication(getApplicationContext());
	}

	public final String readAppVersion() {
		// Stays empty if the package lookup fails, so it then differs from any stored non-empty
		// version.
		String versionName = "";
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public Intent getMainIntent() {
		return new Intent(this, MainActivity.class);
	}

	public final String readSavedVersion() {
		String savedVersion;
		SharedPreferences sp = getSharedPreferences("stateSaver", MODE_PRIVATE);
		// Defaults to empty when nothing has been saved, which marks a first install.
		savedVersion = sp.getString("version", "");
		return savedVersion;
	}

	public Intent getPushIntent() {
		// Forwards the serialized pushMessage extra, which may be null, to the message dialog in a
		// new task.
		MessageProfile pushMessage = (MessageProfile) getIntent().getSerializableExtra("pushMessage");
		Intent pushIntent = new Intent(SplashActivity.this, LoadingMessageBodyDlg.class);
		pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		pushIntent.putExtra("pushMessage", pushMessage);
		return pushIntent;
	}

	public Intent getPushNotificationIntent() {
		// Returns null unless the activity was launched with isFromPush. Custom messages go to the
		// message dialog; others carry their title and message to the notification screen.
		boolean isFromPush = getIntent().getBooleanExtra("isFromPush", false);
		if (isFromPush) {
			boolean isCustomMessage = getIntent().getBooleanExtra("isCustomMessage", false);
			
			if (isCustomMessage) {
				return getPushIntent();
			} else {
				String title = getIntent().getStringExtra("title");
				String content = getIntent().getStringExtra("message");
				
				Intent pushIntent = new Intent(this, PushNotificationActivity.class);
				pushIntent.putExtra("title", title);
				pushIntent.putExtra("message", content);
				return pushIntent;
			}
		}
		
		return null;
	}

	public final void initData() {
		// A school id of -1 or an empty stored password sets the mode held in UserPreferences.mode
		// and saves a guest account. Otherwise area mode is set, and the stored area, when found,
		// is applied to the API URLs.
		if(UserPreferences.getSchoolId(getApplicationContext())==-1
				|| 
		UserPreferences.getPassword(getApplicationContext()).equals("")){
			
			UserPreferences.setMode(getApplicationContext(), 
					UserPreferences.mode);
			UserPreferences.saveAccountWithPhone(
					getApplicationContext(), 
					"guest", 
					"", -1L, "");
		}else{ 
			UserPreferences.setMode(getApplicationContext(), 
					UserPreferences.MODE_AREA);
			AreaInfo area = AreaDao.getInstance(getApplicationContext()).
					getArea(UserPreferences.getAreaId(getApplicationContext()));
			if(area!=null){
				ApiUrls.applyArea(area);
			}
		} 
		// The preload starts only after the account mode is settled.
		markProvincesLoaded();
		startPreload();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_start_);
		
		// Reader cache dimensions are stored in static fields before any permission check.
		ReaderTempConfig.cacheWidth = getResources().getDimensionPixelSize(R.dimen.tempcache_width);
		ReaderTempConfig.cacheHeight = getResources().getDimensionPixelSize(R.dimen.tempcache_height);
		
		// Runtime permission requests exist only from Android 6; earlier versions initialize
		// immediately.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				initAfterPermission();
			} else {
				// The result arrives in onRequestPermissionsResult under the same request code,
				// and initialization waits until then.
				ActivityCompat.requestPermissions(SplashActivity.this, new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
			}		
		} else {
			initAfterPermission();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == permissionRequestCode) {
			// Both permissions must be granted, in the order requested. Any denial, or fewer than
			// two results, shows a toast and finishes the activity after one second.
			if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				initAfterPermission();
			} else {
				Toast.makeText(this, "权限获取失败，退出应用！", Toast.LENGTH_SHORT).show();
				new Handler().postDelayed(new FinishRunnable(this), 1000);
			}
		}
	}

	public void onWarmUp() {
		// 后台初始化
		StartupHelper.init(getApplication());
		
		// 首次安装或版本更新时导入自带的示例书
		if (isUpgraded) {
			BookServiceHolder.getInstance().showMessageRes(
					getApplicationContext(),
					R.raw.sample_book);
		}
	}
	
	/**
	 * 当通过URL跳转到这里时，解析串
	 * @return
	 */
	public final Bundle getLaunchBundle() {
		// Only ACTION_VIEW intents with a goethe or mobilelib scheme produce a bundle; everything
		// else yields null.
		String action = getIntent().getAction();
		
		if (action != null && action.equals(Intent.ACTION_VIEW)) {
			Uri uri = getIntent().getData();
			if (uri == null) {
				return null;
			}
			String scheme = uri.getScheme();
			if (TextUtils.isEmpty(scheme)) {
				return null;
			}
			if ("goethe".equals(scheme)) {
				return parseGoetheUri(uri);
			}
			if(!StringUtils.isBlank(scheme) && 
					"mobilelib".equals(scheme)){
				return parseMobileLibUri(uri);
			}
		}
		return null;
	}
	
	/**
	 * isUpdate is "false" when no version was saved before, marking a fresh install, and "true"
	 * otherwise.
	 */
	public final void reportUpdate(){
		List<NameValuePair> queryArgs = new ArrayList<NameValuePair>();
		
		queryArgs.add(new BasicNameValuePair("isUpdate", 
				TextUtils.isEmpty(savedVersion) ? "false" : "true"));
		StatisticsLogger.logAppInstall(getApplicationContext(), 
				NetworkUtils.toQueryString(queryArgs));
	}

	public void navigateNext() {
		// Called from StartupCallback once the warm-up job completes.
		if(isUpgraded){
			reportVersion(versionName);
			reportUpdate();
			// Only the exact name "6.0" resets the reading style to its default index on upgrade.
			if (versionName
			.equals("6.0")) {
				RssPreferences.setStyle(this, StyleConfig.defaultStyleIndex);
			}
		}
		// Intents are started in list order, with the main screen first, followed by the guide,
		// push and login screens when present.
		List<Intent> startupIntents = new ArrayList<Intent>();
		Intent mainIntent = getMainIntent();
		startupIntents.add(mainIntent);
		// The guide screen is added only when AppFlags.loggedOut is set and the major version
		// changed.
		if(AppFlags.loggedOut && isFirstLaunch) {
			startupIntents.add(new Intent(this, NewhandNavigationActivity.class));
		}
		Intent pushIntent = getPushNotificationIntent();
		if (pushIntent != null) {
			startupIntents.add(pushIntent);
		}
		
		Bundle launchBundle = getLaunchBundle();
		if (launchBundle != null) {
			// A login link adds a login screen carrying the link's parameters when shouldShowLogin
			// agrees. Any other link data is merged into the main intent's extras.
			if (launchBundle.containsKey("login")) { 
				if(shouldShowLogin(launchBundle.getString("username"))) {
					Intent loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
					loginIntent.putExtras(launchBundle);
					startupIntents.add(loginIntent);
				}
			} else {
				mainIntent.putExtras(launchBundle);
			}
		}
		startActivities(startupIntents);
	
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
		// Finishing after the transition removes the splash from the back stack.
		finish();
	}

	public void startMd5Update() {
		updateBookMD5Task.execute();
	}
	
	public void startActivities(List<Intent> intents) {
		// A null list starts nothing.
		if (intents != null) {
			for (Intent i : intents) { 
				startActivity(i);
			}
		}
	}
	
	public final Bundle parseGoetheUri(Uri uri) {
		Bundle bundle = new Bundle();

		String url = uri.toString();

		int p = url.indexOf("goethe://");
		if (p > -1 && url.length() > p+9) {
			String isbn = url.substring(p + 9);
			bundle.putString("CaptureIsbn", isbn);
		}
		
		return bundle;
	}
	
	public void markProvincesLoaded() {
		// Records "Y" under the provinces key in the sync manager.
		ApiSyncManager.getInstance(getApplicationContext()).refresh("provinces", "Y");
	}
	
	public final void reportVersion(String versionName){
		// Combines the version with display, OS, build and telephony parameters into one query
		// string for the device-info log.
		List<NameValuePair> properties = new ArrayList<NameValuePair>();
		properties.add(new BasicNameValuePair("version", versionName));
		
		properties.addAll(DeviceInfo.getDisplayParams(getApplicationContext()));
		properties.addAll(DeviceInfo.getOsParams(getApplicationContext()));
		properties.addAll(DeviceInfo.getBuildParams(getApplicationContext()));
		properties.addAll(DeviceInfo.getTelephonyParams(getApplicationContext()));
		
		StatisticsLogger.logGetDeviceInfo(getApplicationContext(), NetworkUtils.toQueryString(properties));
	}
	
	public final Bundle parseMobileLibUri(final Uri uri){
		Bundle bundle = new Bundle();
		
		// Any path segment equal to "login" copies every query pair into the bundle and sets the
		// login flag. Without such a segment, an empty bundle is returned.
		List<String> paths = uri.getPathSegments();
		if(paths!=null){
			for(String path : paths){
				if(path.equals("login")){
					List<NameValuePair> lists = NetworkUtils.parseQuery(uri.getQuery());
					for(NameValuePair nameValuePair : lists){
						bundle.putString(nameValuePair.getName(), 
								nameValuePair.getValue());
					}
					//for login distinguish
					bundle.putBoolean("login", true);
				}
			}
		}
		
		return bundle;
	}
	
	public final boolean shouldShowLogin(String username){
		// Login is shown when the link has no username, when the app is in the mode held by
		// UserPreferences.mode, or when the username differs from the stored one. Only a matching
		// user in another mode skips it.
		if(TextUtils.isEmpty(username)){
			return true;
		}
		int mode = UserPreferences.getMode(getApplicationContext());
		if(mode == UserPreferences.mode){
			return true;
		}
		if(!username.equals(UserPreferences.getUsername(getApplicationContext()))){
			return true;
		}
		return false;
	}
	
}
