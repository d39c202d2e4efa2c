/*
 * Fills the app's shared static configuration in a static block, which runs once when this class
 * is loaded and before any instance's onCreate. Nearly every action name, activity name and
 * content URI is built by appending a suffix to one package string, so changing that string moves
 * all of them together. Storage paths, user agents, feature flags, and push, share and style
 * settings are set in the same block. Order matters here, because some values are read back from
 * fields assigned just above them.
 */
package com.belvoro.DaYiLib;

import com.app.base.util.AppStorage;
import app.document.parse.AnnotationActions;
import app.document.parse.AppConfig;
import app.video.model.PlayerActions;
import app.video.util.AppConstants;
import app.share.ShareConfig;
import app.AppFlags;
import app.MainApplication;
import app.push2.PushConfig;
import app.session.AppDefaults;
import app.document.bridge.StyleConfig;
import app.weibo.ApkLinks;
import app.util.Settings2;
import app.util.StatisticsLogger;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 应用APPLICATION.
 */
public class DayiApplication extends MainApplication {

    static {
        String packageName = "com.belvoro.DaYiLib";

        AppConfig.packageName = packageName;
        // The authority is set here because the content URIs further down read it; moving those
        // assignments above this one would build them from the field's earlier value.
        AppConfig.providerAuthority = packageName + ".dao";
        AppConfig.debugBuild = true;

        ApkLinks.apkUrl = "http://mc.m.vendor.example/apis/other/apk.jspx?apkid=" + packageName;
        AppConfig.appDirName = "vendor/library";
        // Storage paths point to external storage; usersDir repeats appDirName as a literal, so
        // the two must be changed together.
        AppConfig.rootDir = new File(Environment.getExternalStorageDirectory(), AppConfig.appDirName);
        AppConfig.usersDir = Environment.getExternalStorageDirectory() + "/vendor/library/Users/";
        // This path is derived from rootDir, so it must stay below the rootDir assignment; with
        // these settings it is the app directory on external storage plus "/video".
        AppConstants.videoDir = AppConfig.rootDir.getAbsolutePath() + "/video";

        AppConfig.enableLogs = true;
        AppConfig.userAgent = "SSREADER/3.9.4.2010_ANDROID_2.6";
        AppConfig.webUserAgent = "android2.2_SSREADER/4.0.0.0001";

        AppFlags.showHints = true;

        AppFlags.autoUpdate = false;
        AppFlags.debugEnabled = true;
        AppFlags.syncEnabled = false;
        AppFlags.loggedOut = false;
        AppFlags.cacheDir = AppConfig.packageName + ".login";

        AppDefaults.debugEnabled = true;
        AppDefaults.skipCache = true;
        AppDefaults.cacheKey = AppConfig.packageName + ".WebAppViewer";

        AppConfig.readerActivityName = packageName + ".reader.ReaderEx";
        AppConfig.openBookAction = packageName + ".OPEN_BOOK";
        AppConfig.pathActivityName = packageName + ".pathserver.PathRequestActivity";
        AppConfig.bookShelfActivityName = packageName + ".bookshelf.BookShelf";
        AppConfig.ACTION = packageName + ".HttpAsyncService";
        AppConfig.SERVICE_ACTION = packageName + ".SsreaderBookDownloadManager";
        AppConfig.UPLOAD_SERVICE_ACTION = packageName + ".SsreaderBookUploadManager";
        // This reuses the bookshelf activity name set just above rather than building its own
        // string, so the two always hold the same value.
        AppConfig.ACTIVITY_ACTION = AppConfig.bookShelfActivityName;
        AppConfig.rssServiceName = packageName + ".logic.RssDownloadService";

        // Single-item URIs end with a slash, unlike the collection URIs, so appending "12" to
        // bookUri's string gives ".../book/12".
        AppConfig.booksUri = Uri.parse("content://" + AppConfig.providerAuthority + "/books");
        AppConfig.bookUri = Uri.parse("content://" + AppConfig.providerAuthority + "/book/");

        AppConfig.simpleShelfBooksUri = Uri.parse("content://" + AppConfig.providerAuthority + "/shelf/simple/books");
        AppConfig.simpleShelfBookUri = Uri.parse("content://" + AppConfig.providerAuthority + "/shelf/simple/book/");

        AppConfig.shelfBooksUri = Uri.parse("content://" + AppConfig.providerAuthority + "/shelf/books");
        AppConfig.shelfBookUri = Uri.parse("content://" + AppConfig.providerAuthority + "/shelf/book/");

        AppConfig.bookPathUri = Uri.parse("content://" + AppConfig.providerAuthority + "/bookpath");

        PlayerActions.ACTION_PAUSE = AppConfig.packageName + ".audioservice.pause";
        PlayerActions.ACTION_RESUME = AppConfig.packageName + ".audioservice.play";

        AppConfig.sdkEnabled = false;

        Settings2.status = 29;
        // productId copies the status assigned just before it, so both end up as 29; swapping
        // these two assignments would copy the earlier status instead.
        Settings2.productId = Settings2.status;
        PushConfig.mainActivityName = "com.gartetor.ui.MainActivity";
        Settings2.token = "androidphone";
        Settings2.account = "6.3.4";
        ShareConfig.WX_APP_ID = "YOUR_WECHAT_APP_ID";

        AppStorage.startAction = AppConfig.packageName + ".startactivity";
        AppStorage.stopAction = AppConfig.packageName + ".stopactivity";
        AnnotationActions.proxyClass = StatisticsLogger.class;
        StyleConfig.defaultStyleIndex = 1;
        StyleConfig.styleIndex = 1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
