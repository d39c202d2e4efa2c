/*
 * Application class that sets global configuration once and connects the app's singletons. A
 * static initializer fills AppConfig, AppFlags, AppDefaults and related holders when the class
 * loads. Several of those fields are derived from fields set earlier in the same block, so their
 * order matters. onCreate builds user-agent strings, calls super.onCreate, installs delegates and
 * providers, and starts a background task. It then sets up crash handling, directories, the reader
 * engine and notification channels. isFinished logs the exit and wipes cache and WebView storage
 * before the base teardown.
 */
package app;

import app.cache.AppDirectoryCache;
import app.push2.PushConfig;
import app.reader.CookieJarImpl;
import app.reader.ReaderCallbackImpl;
import app.reader.UniqueIdManager;
import app.session.AppDefaults;
import app.session.ValueProviderHolder;
import app.statistics.StatisticManager;
import app.util.AppLog;
import app.util.DisplayUtil;
import app.util.NetworkUtils;
import app.util.Settings2;
import app.util.StatisticsLogger;
import app.weibo.ApkLinks;

import com.elnoren.reader.CReader;

import app.book.shelf.BookServiceHolder;
import app.bookimport.CoverCopier;
import app.video.util.AppConstants;
import com.app.base.util.AppStorage;
import app.document.parse.AnnotationActions;
import app.document.parse.AppConfig;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MainApplication extends ReaderApplication
{
	public static final String TAG = "j";
	
    /**
     * Runs once when the class loads, before any onCreate, so every field set here is ready before
     * the application does any work.
     */
    static
    {
    	Settings2.account = "6.2";
    	Settings2.token = "androidphone";
    	
		AppFlags.loggedOut = true;
		AppFlags.syncEnabled = false;
		
		AppConfig.newReaderEnabled = true;
    	
		ApkLinks.apkUrl = "http://api.example/apis/other/apk.jspx?apkid=com.belvoro.DaYiLib";
		AppConfig.appDirName = "elnoren/iLibrary";
	    // Must follow the appDirName assignment. rootDir is also the base for usersDir, videoDir
	    // and the directory cache that onCreate initializes.
	    AppConfig.rootDir = new File(Environment.getExternalStorageDirectory(), AppConfig.appDirName);
	    AppConfig.userAgent = "SSREADER/3.9.4.2010_ANDROID_2.6";
		AppConfig.webUserAgent = "android2.2_SSREADER/4.0.0.0001";
		AppConfig.providerAuthority = "com.gartetor.dao";
		AppFlags.debugEnabled = true;
		AppFlags.userToken = "com.belvoro.DaYiLib.loadNextPageAction";
		AppFlags.deviceKey = "com.belvoro.DaYiLib.notifyDataAction";
		
		AppDefaults.debugEnabled = true;
		AppConfig.readerActivityName = "com.gartetor.reader.ReaderEx";
		AppConfig.packageName = "com.belvoro.DaYiLib";
		AppConfig.pathActivityName = "com.elnoren.pathserver.PathRequestActivity";
		AppConfig.bookShelfActivityName = "com.elnoren.bookshelf.BookShelf";
		AppConfig.ACTION = "com.gartetor.HttpAsyncService";
		AppConfig.SERVICE_ACTION = "com.gartetor.SsreaderBookDownloadManager";
		AppConfig.UPLOAD_SERVICE_ACTION = "com.gartetor.SsreaderBookUploadManager";
		// Copies bookShelfActivityName, so this line has to stay after that assignment.
		AppConfig.ACTIVITY_ACTION = AppConfig.bookShelfActivityName;
		AppConfig.rssServiceName = "com.gartetor.logic.RssDownloadService";

	    // Each content URI is built from providerAuthority, which must be assigned above these
	    // lines.
	    AppConfig.booksUri = Uri.parse("content://" + AppConfig.providerAuthority + "/books");
	    AppConfig.bookUri = Uri.parse("content://" + AppConfig.providerAuthority + "/book/");
	    AppConfig.bookPathUri = Uri.parse("content://" + AppConfig.providerAuthority + "/bookpath");
		AppConfig.bookMd5Uri = Uri.parse("content://" + AppConfig.providerAuthority + "/book/md5/");
	    AppConfig.simpleShelfBooksUri = Uri.parse("content://" + AppConfig.providerAuthority + "/shelf/simple/books");
	    AppConfig.simpleShelfBookUri = Uri.parse("content://" + AppConfig.providerAuthority + "/shelf/simple/book/");
	    AppConfig.shelfBooksUri = Uri.parse("content://" + AppConfig.providerAuthority + "/shelf/books");
	    AppConfig.shelfBookUri = Uri.parse("content://" + AppConfig.providerAuthority + "/shelf/book/");
	    AppConfig.usersDir = AppConfig.rootDir.getAbsolutePath() + "/Users/";
		AppConfig.debugBuild = false;
		AppConfig.autoSync = true;
		
		AppConstants.videoDir = AppConfig.rootDir.getAbsolutePath() + "/video";
		
		PushConfig.mainActivityName = "com.gartetor.ui.MainActivity";
		
		AnnotationActions.proxyClass = StatisticsLogger.class;

		AppStorage.startAction = "com.belvoro.DaYiLib.startactivity";
		AppStorage.stopAction = "com.belvoro.DaYiLib.stopactivity";
		
		AppDefaults.skipCache = true;
		// Derived from packageName, so it depends on the earlier assignment in this block.
		AppDefaults.cacheKey = AppConfig.packageName + ".WebAppViewer";
    }
    
	/**
	 * Fills both NetworkUtils user agents from Settings2.status and the package's version name and
	 * code. For status 1, version 2.0 and code 20, the first ends in _1_2.0_android_phone_20, and
	 * the second adds an _EnOperate suffix. If the package lookup fails, both fields keep their
	 * previous values.
	 */
	public static void initVersionInfo(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			
			NetworkUtils.userAgent = String.format("Mobilelibrary_%d_%s_android_phone_%d", Settings2.status, packageInfo.versionName,packageInfo.versionCode);
			
			NetworkUtils.userAgentWithOperate = String.format("Mobilelibrary_%d_%s_android_phone_%d_%s", Settings2.status, packageInfo.versionName,packageInfo.versionCode, "EnOperate");

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
    
	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs right after the base context is attached and before onCreate, so classes in
		// secondary dex files can load on platforms without built-in multidex.
		MultiDex.install(this);
	}

	@Override
	public void initServerConfig() {

	}

	@Override
	public void isFinished() {
		StatisticsLogger.logExitApplication(getApplicationContext());
		clearWebViewCache();
		super.isFinished();
	}
    
    public void clearWebViewCache() {
		// Empties the app cache directory, then the Cache folder inside the private webview
		// directory, and then deletes both WebView databases. deleteDatabase simply returns false
		// when a database does not exist.
		CoverCopier coverCopier = new CoverCopier();
		coverCopier.clearDir(getCacheDir());
		//清理WebView缓存数据
		File file = this.getDir("webview", Context.MODE_PRIVATE);
		File file2 = new File(file, "Cache");
		coverCopier.clearDir(file2);
		deleteDatabase("WebView.db");
		deleteDatabase("WebViewCache.db");
	}

	/**
	 * Returns the first-launch time cached in preferences, and asks the server only while no
	 * positive value is stored. Every failure path returns 0 and stores nothing, so the next call
	 * tries again. Throws JSONException if a non-blank response is not a JSON object.
	 */
	public synchronized long getFirstLaunchTime() throws JSONException {
    	Context context = getApplicationContext();
    	SharedPreferences preferences = context.getSharedPreferences("gartetor", Context.MODE_PRIVATE);
    	long time = preferences.getLong("first_launch_time", 0);
    	if (time > 0) {
    		return time;
    	}
    	String apiServer = "http://api.example";
    	String serverUrl = apiServer + "/apis/common/common.jspx";
    	String result = NetworkUtils.fetchResponse(serverUrl);
    	// A null or whitespace-only response counts as failure.
    	if (result != null && !result.trim().equals("")) {
    		JSONObject jso = new JSONObject(result);
    		int status = jso.optInt("result", 0);
    		// Only result 1 with a msg object holding a positive time succeeds. For example,
    		// result 1 with msg.time 5 stores and returns 5.
    		if (status != 1) {
    			return 0;
    		} else {
    			JSONObject msgJSO = jso.optJSONObject("msg");
    			if (msgJSO == null) {
    				return 0;
    			}
    			time = msgJSO.optLong("time", 0);
    			if (time > 0) {
    				// commit writes synchronously, so the value is persisted before it is
    				// returned.
    				preferences.edit().putLong("first_launch_time", time).commit();
    				return time;
    			} else {
    				return 0;
    			}
    		}
    	} else {
    		return 0;
    	}
    }

    public void initImageTasks() {
    	BookServiceHolder.getInstance().setDelegate(new BookActionHandler());
    }
    
    public final void initSchoolProvider() {
    	SchoolNameProvider schoolNameProvider = new SchoolNameProvider();
    	ValueProviderHolder.getInstance().setProvider(schoolNameProvider);
	}

	public final void createNotificationChannels() {
		// NotificationChannel exists only from API 26, so older devices skip this block. Creating
		// a channel with an id that already exists does not add a duplicate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel audioChannel = new NotificationChannel("channel_audio", "音频播放", NotificationManager.IMPORTANCE_HIGH);
			manager.createNotificationChannel(audioChannel);
			NotificationChannel downloadChanel = new NotificationChannel("channel_download", "图书下载", NotificationManager.IMPORTANCE_HIGH);
			manager.createNotificationChannel(downloadChanel);
		}
	}

	public final void initReaderConfig() {
		StatisticManager.getInstance(getApplicationContext()).setProvider(new ReaderSettingsProvider());
	}

	/**
	 * 初始化阅读器的配置
	 */
	public void initReader() {
		// Called only to create or fetch the singleton with this context; the returned instance is
		// not kept.
		UniqueIdManager.getInstance(this);
		CReader.get().init(new ReaderCallbackImpl(this));
		// Reads NetworkUtils.userAgent, so initVersionInfo must already have run, which onCreate
		// does first.
		CReader.get().initHTTP(NetworkUtils.userAgent, new CookieJarImpl());
		CReader.DEVELOP = false;
	}
    
    @Override
    public void onCreate()
    {
    	// These three steps run before super.onCreate() so their values are in place while the
    	// base class initializes.
    	initVersionInfo(this);
    	Context context = getApplicationContext();
    	DisplayUtil.getDensity(context);
    	
    	AppConstants.init(context);
    	
		super.onCreate();
		
		AppLog.info(TAG, "GarteTorRoboApplication onCreate");
		
		initImageTasks();
		initSchoolProvider();
		initReaderConfig();
		
        // TaskRunnable runs on its own thread, in parallel with the rest of onCreate.
        new Thread(new TaskRunnable(this)).start();
        CrashHandler.getInstance().init(this);
        
        AppDirectoryCache.getInstance().initDirectories(AppConfig.rootDir);

		initReader();
		createNotificationChannels();
    }
}
