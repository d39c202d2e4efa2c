/*
 * Process-wide settings kept in public static fields that any class reads directly. Apart from
 * tempDir, every field starts as null or false, so a component that reads one before the
 * Application's static block has run sees that default. The fields are mutable and nothing guards
 * them, so values are meant to be written once at start-up and only read after that.
 */
package app.document.parse;

import android.net.Uri;

import java.io.File;

/**
 * Settings of the app, one field per setting. The Application's static block fills them before
 * any other component reads them.
 */
public class AppConfig {
    /** Package name of the app. */
    public static String packageName;
    /** Authority of the book content providers; the content URIs below are built on it. */
    public static String providerAuthority;
    /** Folder of the app under external storage, e.g. "elnoren/iLibrary". */
    public static String appDirName;
    /** Root folder of the app; the books lie in rootDir/ssid, beside resources, logs and caches. */
    public static File rootDir;
    /** Folder of the users' data; ends with "/". */
    public static String usersDir;
    /** Folder where imported books are unpacked before they are moved to rootDir. */
    public static File tempDir = new File(System.getProperty("java.io.tmpdir"));

    /**
     * Starts null like the other strings here until it is assigned at start-up.
     */
    public static String userAgent;
    /** User agent for web pages and browser-like requests. */
    public static String webUserAgent;

    /**
     * These three hold class names as plain strings, null until set.
     */
    public static String readerActivityName;
    public static String pathActivityName;
    public static String bookShelfActivityName;
    /** Action that opens the bookshelf; null opens the BookShelf class itself. */
    public static String bookShelfAction;
    /** Action that opens a book in the reader. */
    public static String openBookAction;
    /** Action of the activity that download notifications open. */
    public static String ACTIVITY_ACTION;
    /** Action of the HTTP service. */
    public static String ACTION;
    /** Action of the book download service. */
    public static String SERVICE_ACTION;
    /** Action of the upload service. */
    public static String UPLOAD_SERVICE_ACTION;
    /** Class name of the RSS download service. */
    public static String rssServiceName;

    /** Download parameters passed when a download is resumed. */
    public static String tempSuffix;
    /**
     * indexSuffix and downloadSuffix also start null; code that adds them to a file name before
     * they are set gets the text "null".
     */
    public static String indexSuffix;
    public static String downloadSuffix;

    /**
     * All content URIs start null; because they are built on providerAuthority, they must be
     * assigned after it.
     */
    public static Uri booksUri;
    public static Uri bookUri;
    public static Uri bookPathUri;
    public static Uri bookMd5Uri;
    public static Uri simpleShelfBooksUri;
    public static Uri simpleShelfBookUri;
    public static Uri shelfBooksUri;
    public static Uri shelfBookUri;

    /** Login of the last OPDS or library site used. */
    public static String loginUsername;
    /**
     * Kept in plain static memory next to loginUsername and lost when the process ends.
     */
    public static String loginPassword;

    /**
     * Feature flags; each is false until the static block sets it.
     */
    public static boolean newReaderEnabled;
    public static boolean debugBuild;
    public static boolean autoSync;
    public static boolean enableLogs;
    public static boolean sdkEnabled;
    public static boolean signupLinksEnabled;
}
