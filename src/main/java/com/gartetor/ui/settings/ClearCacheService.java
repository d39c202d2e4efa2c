/*
 * Runs as a bound service that measures and empties two cache directories, images and download, on
 * background threads and reports to one listener through a Handler. A client binds, gets a
 * CacheBinder, sets a CacheListener, then calls startSizeCalculation or startClearing. The clean
 * thread clears each collection's site store, copies covers once (guarded by preference flags),
 * then deletes the top-level entries of both directories, posting start (0), progress (1) and
 * finish (3) codes. On finish the handler starts a new size pass, which posts code 2 with the byte
 * total. Clearing is refused while a size pass is alive.
 */
package com.gartetor.ui.settings;

import app.collections.db.CollectionsDao;
import app.collections.db.RssPreferences;
import app.collections.db.SiteNewsDao;
import app.cache.AppDirectoryCache;
import app.cache.CachePaths;
import app.db.ShelfDao;
import app.document.parse.AppConfig;
import app.document.parse.CoverFileUtils;
import app.login.UserPreferences;
import app.note.draw.FileSizeFormatter;
import app.rss.task.CollectionSyncTask;
import app.util.AppLog;
import app.util.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.elnoren.document.Book;
import com.gartetor.R;
import com.gartetor.document.RssCollectionsInfo;
import com.google.inject.Inject;

import java.io.File;
import java.util.List;

import roboguice.service.RoboService;

public class ClearCacheService extends RoboService {
    public static final String TAG = ClearCacheService.class.getSimpleName();

    /**
     * Injected by RoboGuice; only backUpOpdsCovers reads it, to list shelf books.
     */
    @Inject
    public ShelfDao shelfDao;

    /**
     * Only CacheHandler calls onClearStarted, onProgress, onClearFinished and onSizeComputed,
     * while startClearing calls onTaskBusy directly on the caller's thread.
     */
    public interface CacheListener {
        void onClearStarted();

        void onProgress(int progress);

        void onClearFinished();

        void onSizeComputed(long size);

        void onTaskBusy();
    }

    /**
     * Message codes are 0 started, 1 progress with percent in arg1, 2 size with a Long in obj, 3
     * finished; each case checks listener for null because the listener may never have been set.
     */
    private class CacheHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // clearing started
                    if (listener != null) {
                        listener.onClearStarted();
                    }
                    break;
                case 3: // clearing finished
                    AppLog.info(ClearCacheService.getTag(), "DELETE_FINISHED");
                    if (listener != null) {
                        listener.onClearFinished();
                    }
                    // Runs a fresh size pass after clearing so the listener sees what remains; it
                    // does nothing if a pass is already alive.
                    startSizeCalculation();
                    break;
                case 2: // cache size computed
                    if (listener != null) {
                        // obj is the long total boxed by CacheSizeThread.run, so this cast matches
                        // what that thread sends.
                        long totalSize = (Long) msg.obj;
                        listener.onSizeComputed(totalSize);
                    }
                    break;
                case 1: // clearing progress in percent
                    if (listener != null) {
                        int progress = msg.arg1;
                        listener.onProgress(progress);
                    }
                    break;
            }
        }
    }

    /**
     * Created during field initialisation, so it posts to the looper of the thread that constructs
     * the service.
     */
    public CacheHandler handler = new CacheHandler();
    public File imagesDir = AppDirectoryCache.getInstance().getDirectory(
            "images");
    public File downloadDir = new File(AppConfig.rootDir, "download");
    /**
     * There is one listener slot, which setListener overwrites; while it is null, results are
     * dropped.
     */
    public CacheListener listener;
    public CacheBinder binder;
    public Context context;
    public CollectionsDao collectionDao;
    public SiteNewsDao siteDao;
    /**
     * Both thread references are kept so isAlive can stop a second thread of the same kind from
     * starting.
     */
    public CacheSizeThread sizeThread;
    public CacheCleanThread cleanThread;

    public class CacheBinder extends Binder {
        public void setListener(CacheListener l) {
            listener = l;
        }

        public void startClearing() {
            ClearCacheService.this.startClearing();
        }

        public void startSizeCalculation() {
            ClearCacheService.this.startSizeCalculation();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service itself serves as the context for toasts and preference flags.
        context = this;
        collectionDao = CollectionsDao.getInstance(getApplicationContext());
        binder = new CacheBinder();
    }

    /**
     * Checks only the size thread, not the clean thread; returning true also shows a toast.
     */
    public final boolean isTaskRunning() {
        if (sizeThread != null && sizeThread.isAlive()) {
            ToastUtils.showResource(context,
                    R.string.tip_clear_cache_computing);
            return true;
        }
        return false;
    }

    public final void startSizeCalculation() {
        // A call during a running pass starts nothing; that running pass's result is the one
        // delivered.
        if (sizeThread == null || !sizeThread.isAlive()) {
            sizeThread = new CacheSizeThread();
            sizeThread.start();
        }
    }

    public final void startClearing() {
        // While a size pass runs, the request is rejected with a toast and onTaskBusy, and nothing
        // is queued.
        if (isTaskRunning()) {
            if (listener != null) {
                listener.onTaskBusy();
            }
            return;
        }
        // A second clearing request while one is running is ignored without any callback.
        if (cleanThread == null || !cleanThread.isAlive()) {
            cleanThread = new CacheCleanThread(handler);
            cleanThread.start();
        }
    }

    class CacheSizeThread extends Thread {
        /**
         * A null argument gives 0 and a file gives its length; a directory sums its files and
         * recurses into subdirectories, and an unreadable listing counts as 0. A directory holding
         * a 10-byte file plus a subdirectory with a 5-byte file gives 15.
         */
        public final long computeSize(File dir) {
            if (dir == null) {
                return 0;
            } else if (dir.isFile()) {
                return dir.length();
            }

            long totalSize = 0l;
            File[] subfiles = dir.listFiles();
            if (subfiles != null) {
                for (int i = 0; i < subfiles.length; i++) {
                    if (subfiles[i].isDirectory()) {
                        totalSize += computeSize(subfiles[i]);
                    } else {
                        totalSize += subfiles[i].length();
                    }
                }
            }
            return totalSize;

        }

        @Override
        public void run() {
            // Both roots are summed, and the long is autoboxed into obj for code 2.
            long totalSize = computeSize(imagesDir) + computeSize(downloadDir);
            handler.obtainMessage(2, totalSize)
                    .sendToTarget();
        }
    }

    private class CacheCleanThread extends Thread {
        public Handler handler;

        public CacheCleanThread(CacheHandler handler) {
            this.handler = handler;
        }

        /**
         * Collections are picked by the school id and user name stored in UserPreferences.
         */
        public final List<RssCollectionsInfo> loadCollections() {
            int schoolId = UserPreferences.getSchoolId(context
                    .getApplicationContext());
            String userName = UserPreferences.getUsername(context
                    .getApplicationContext());
            return collectionDao.getCollectionsBySchool(schoolId, userName);
        }

        @Override
        public void run() {
            // Codes 0 and 3 bracket clearCache even when it returns early; if clearCache throws,
            // code 3 is not sent and no follow-up size pass starts.
            handler.sendEmptyMessage(0);
            clearCache();
            handler.sendEmptyMessage(3);
        }

        public final void clearCache() {
            List<RssCollectionsInfo> collections = loadCollections();
            // A null list stops everything: no store is cleared, no cover is copied and no file is
            // deleted.
            if (collections == null) return;

            // Both listings are taken here, so files added to these directories by the copy steps
            // below are not deleted in this pass.
            File[] images = imagesDir.listFiles();
            File[] covers = downloadDir.listFiles();
            int imagesSize = images == null ? 0 : images.length;
            int coverSize = covers == null ? 0 : covers.length;

            AppLog.info(TAG, "delete imagesSize :" + (imagesSize + coverSize)
                    + ", collection size:" + collections.size());
            // every 50 deleted files count as one progress step
            int totalCount = (imagesSize + coverSize) / 50 + collections.size();
            int curProgress = 0;
            curProgress = deleteSites(collections, totalCount, curProgress);

            // Covers are copied before the image and download listings are deleted.
            backUpOpdsCovers();

            clearCollections();

            deleteImages(images, covers, totalCount, curProgress);
        }

        /**
         * Each collection's author selects a SiteNewsDao to clear, and each collection adds one
         * step. With 4 collections and totalCount 7 the percents are 14, 28, 42 and 57.
         */
        public final int deleteSites(List<RssCollectionsInfo> collections,
                                int totalCount, int curProgress) {
            for (int i = 0; i < collections.size(); i++) {
                siteDao = SiteNewsDao.getInstance(getApplicationContext(),
                        collections.get(i).getAuthor());
                siteDao.clear();

                curProgress++;
                AppLog.info(
                        TAG,
                        "delete site dao:" + (curProgress * 100 / totalCount)
                                + "%");
                handler.obtainMessage(1,
                        curProgress * 100 / totalCount, 0).sendToTarget();
            }
            return curProgress;
        }

        public final void backUpOpdsCovers() {
            // This runs once per preference flag, and the flag is set even when there are no books
            // or single copies are skipped. A cover is copied from the OPDS cache path only when
            // the cover file is missing and that source exists.
            if (!RssPreferences.isOpdsCoverMoved(context)) {
                AppLog.info(TAG, "back up opds covers start");

                List<Book> books = shelfDao.getAllshelfbooks();
                if (books == null) {
                    AppLog.info(TAG, "back up opds covers failed, no books");
                    RssPreferences.markOpdsCoverMoved(context);
                    return;
                }
                for (Book book : books) {
                    File originCoverFile = CoverFileUtils.getCoverFile(book.ssid);
                    if (!originCoverFile.exists()) {
                        String opdsCoverPath = CachePaths.getOpdsCoverPath(book.getSsid());
                        File targetCoverFile = new File(opdsCoverPath);
                        if (targetCoverFile.exists()) {
                            FileSizeFormatter.copyFile(targetCoverFile, originCoverFile.getParentFile(), originCoverFile.getName());
                        } else {
                            AppLog.info(TAG, "back up opds cover failed, cover file from not exist:" + opdsCoverPath);
                        }
                    } else {
                        AppLog.info(TAG, "back up opds cover failed, cover file to exist:" + originCoverFile.getAbsolutePath());
                    }
                }
                RssPreferences.markOpdsCoverMoved(context);
                AppLog.info(TAG, "back up opds covers finish");
            }
        }

        public final void clearCollections() {
            // This is also a one-time step, and it covers every collection in the database, not
            // just the school's.
            if (!RssPreferences.isMySiteCoverMoved(context)) {
                List<RssCollectionsInfo> collectionsInDb = collectionDao.getAllCollections();
                for (RssCollectionsInfo collection : collectionsInDb) {
                    CollectionSyncTask.backUpSiteCover(collection);
                }
                RssPreferences.markMySiteCoverMoved(context);
            }
        }

        /**
         * Only direct entries are deleted, and File.delete fails on a non-empty directory, leaving
         * it in place. Each array advances a step at every index 50, 100 and so on, before
         * deleting that entry. Continuing the example, 120 images from progress 4 give 5 (71%) and
         * 6 (85%), and the 30 covers add no step.
         */
        public final void deleteImages(File[] images, File[] covers, int totalCount, int curProgress) {
            if (images != null) {
                for (int i = 0; i < images.length; i++) {
                    if (i > 0 && i % 50 == 0) {
                        // The log prints the percent from before the increment, so it lags the
                        // percent sent by one step.
                        AppLog.info(TAG, "delete image covers:" + (curProgress * 100 / totalCount)
                                + "%");
                        curProgress++;

                        handler.obtainMessage(1,
                                curProgress * 100 / totalCount, 0).sendToTarget();
                    }
                    images[i].delete();
                }
            }
            if (covers != null) {
                for (int i = 0; i < covers.length; i++) {
                    if (i > 0 && i % 50 == 0) {
                        AppLog.info(TAG, "delete image covers:" + (curProgress * 100 / totalCount)
                                + "%");
                        curProgress++;
                        handler.obtainMessage(1,
                                curProgress * 100 / totalCount, 0).sendToTarget();
                    }
                    covers[i].delete();
                }
            }
            // A final 100 is always sent, since integer division usually leaves the last step
            // short of it.
            handler.obtainMessage(1, 100, 0).sendToTarget();
        }
    }

    /**
     * Static access lets the handler log with the same tag.
     */
    public static String getTag() {
        return TAG;
    }
}
