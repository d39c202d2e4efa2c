/*
 * Application subclass that sets up global configuration at startup and stops services at
 * termination. onCreate stores itself in the static instance, creates the cookie sync manager,
 * fills AppConfig with the storage root, user agents, component names and content URIs, then
 * copies the installed version into Global. onTerminate stops each service listed in
 * serviceClassNames, starts an icon cache clean task and clears instance.
 */
package app;

import app.document.parse.AppConfig;
import app.rss.task.IconCacheCleanTask;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieSyncManager;

import com.elnoren.document.Global;

import java.io.File;

public class ReaderApplication extends MainBaseApplication {
	public static Context instance;

	@Override
	public void onTerminate() {
		super.onTerminate();
		// A class name that cannot be loaded is printed and skipped, and the remaining services
		// are still stopped.
		for (String service : serviceClassNames) {
			Intent intent;
			try {
				intent = new Intent(this, Class.forName(service));
				stopService(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		IconCacheCleanTask task = new IconCacheCleanTask();
		task.execute();

		instance = null;
	}

	public final void notifyPreExecute() {
        try {
            // Reads versionCode and versionName from the package manager; serverVersion is fixed
            // at 1. Any failure is printed and leaves the remaining Global values unset.
            Global.localVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            Global.localVerName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            Global.serverVersion = 1;

        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	public void initServerConfig() {
	    // ResourceManager and CrashHandler build every file path from rootDir, so this has to run
	    // before either of them is used.
	    AppConfig.rootDir = new File(Environment.getExternalStorageDirectory(), "elnoren/iLibrary");
	    
	    AppConfig.userAgent = "SSREADER/3.9.4.2010_ANDROID_2.6";
	    AppConfig.webUserAgent = "android2.2_SSREADER/4.0.0.0001";
	    AppConfig.readerActivityName = "com.gartetor.reader.ReaderEx";
	    AppConfig.packageName = "com.belvoro.DaYiLib";
	    AppConfig.pathActivityName = "com.elnoren.pathserver.PathRequestActivity";
	    AppConfig.bookShelfActivityName = "com.elnoren.bookshelf.BookShelf";
	    AppConfig.ACTION = "com.gartetor.HttpAsyncService";
	    AppConfig.SERVICE_ACTION = "com.gartetor.SsreaderBookDownloadManager";
	    AppConfig.ACTIVITY_ACTION = "com.gartetor.ui.LocalResourceHostActivity";
	    
	    AppConfig.booksUri = Uri.parse("content://com.gartetor.dao/books");
	    AppConfig.bookUri = Uri.parse("content://com.gartetor.dao/book/");
	    AppConfig.simpleShelfBooksUri = Uri.parse("content://com.gartetor.dao/shelf/simple/books");
	    AppConfig.simpleShelfBookUri = Uri.parse("content://com.gartetor.dao/shelf/simple/book/");
	    AppConfig.shelfBooksUri = Uri.parse("content://com.gartetor.dao/shelf/books");
	    AppConfig.shelfBookUri = Uri.parse("content://com.gartetor.dao/shelf/book/");
	    
	}

	@Override
	public void onCreate() {
		super.onCreate();

		instance = this;
		// CookieSyncManager must be created before it is used anywhere else in the process, which
		// is why this happens in onCreate.
		CookieSyncManager.createInstance(getApplicationContext());
		initServerConfig();
		notifyPreExecute();
	}
}
