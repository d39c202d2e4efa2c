/*
 * Keeps one process-wide registry that maps cache names to folders under a single root. Only the
 * root folder is created here; subfolders are created later by their callers.
 */
package app.cache;

import java.io.File;

public class AppDirectoryCache extends DirectoryCache {
    public static AppDirectoryCache instance = null;
    public File rootDir;

    public static synchronized AppDirectoryCache getInstance() {
        AppDirectoryCache appDirectoryCache;
        synchronized (AppDirectoryCache.class) {
            if (instance == null) {
                instance = new AppDirectoryCache();
            }
            appDirectoryCache = instance;
        }
        return appDirectoryCache;
    }

    /**
     * A null root leaves everything unset. putDirectory keeps the first mapping, so a second call
     * with another root changes rootDir but not the stored folders. "beautiful_library_photo"
     * depends on "images" having been stored just above, which gives root/images/pho.
     */
    public void initDirectories(File rootDir) {
        if (rootDir == null) {
            return;
        }
        if (!rootDir.isDirectory()) {
            rootDir.mkdirs();
        }
        this.rootDir = rootDir;
        putDirectory("images", new File(this.rootDir, "images"));
        putDirectory("opds_cover", new File(this.rootDir, "images"));
        putDirectory("resource_cover", new File(this.rootDir, "images"));
        putDirectory("site_cover", new File(this.rootDir, "covers"));
        putDirectory("icon", new File(this.rootDir, "icons"));
        putDirectory("beautiful_library_photo", new File(getDirectory("images"), "pho"));
    }
}
