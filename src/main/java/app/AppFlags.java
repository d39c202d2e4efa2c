/*
 * Process-wide settings and session values kept in public static fields with no synchronization;
 * analyticsOn, wifiOnly, showHints, autoUpdate and offlineMode start true, and the others start
 * false or null.
 */
package app;

public class AppFlags {
	public static String userToken;
	public static String deviceKey;
    public static boolean closed;
    public static boolean syncEnabled;
    public static boolean analyticsOn = true;
    public static boolean wifiOnly = true;
    public static boolean showHints = true;
    public static boolean loggedOut;
    public static String serverHost;
    public static String cacheDir;
    public static boolean pendingUpload;
    public static boolean autoUpdate = true;
    public static boolean firstRun;
    public static boolean offlineMode = true;
    public static boolean debugEnabled;
}
