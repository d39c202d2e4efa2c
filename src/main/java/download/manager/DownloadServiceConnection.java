/*
 * Client side of the bound download service. Once onServiceConnected stores the DownloadBinder,
 * book downloads, cancel and the listener calls are forwarded to it. binder stays null until then,
 * so every binder call needs the connection first. startTask separately runs standalone
 * DownloadTask jobs keyed by a string. Each job stays in taskMap until its
 * BroadcastDownloadListener removes it, so a key that is already running is ignored.
 */
package download.manager;

import app.db.ShelfDao;
import app.document.parse.AppConfig;
import app.document.parse.BookFileUtils;
import app.download.DownloadTask;
import app.download.UploadListener;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import com.elnoren.document.Book;
import com.elnoren.download.service.DownloadService;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

public class DownloadServiceConnection extends BaseServiceConnection {

    /**
     * Raw-typed accessor used by BroadcastDownloadListener to remove finished keys.
     */
    public static Map getTaskMap(DownloadServiceConnection conn) {
        return conn.taskMap;
    }

    public DownloadService.DownloadBinder binder;
    public Map<String, DownloadTask> taskMap = new HashMap<String, DownloadTask>();

    @Override
    public String getServiceAction() {
        return AppConfig.SERVICE_ACTION;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = (DownloadService.DownloadBinder) service;
        super.onServiceConnected(name, service);
    }

    public void startDownload(Book book, ShelfDao dao, UploadListener listener, String format,
            String keys, String fontName) {
        BookDownloadListener l = new BookDownloadListener(context, book, dao);
        // The book's ssid is the download id. The same Book and DAO go to the BookDownloadListener
        // that tracks its state.
        binder.startDownload(book.ssid, book.pdzUrl, BookFileUtils.getDefaultBookFile(book)
                .getAbsolutePath(), DownloadParams.build(format, keys, fontName), l, listener);
    }

    public void startDownloadDefault(Book book, ShelfDao dao, UploadListener listener) {
        startDownload(book, dao, listener, null, null, null);
    }

    public void cancel(String downloadId) {
        binder.cancel(downloadId);
    }

    public void addListener(String downloadId, UploadListener listener) {
        binder.addListener(downloadId, listener);
    }

    public void removeListener(String downloadId, UploadListener listener) {
        binder.removeListener(downloadId, listener);
    }

    public void startTask(Context context, String key, String url, String outputPath) {
        try {
            if (taskMap.containsKey(key)) {
                return;
            }

            DownloadTask task = new DownloadTask(context, url, outputPath);
            task.setListener(new BroadcastDownloadListener(DownloadServiceConnection.this, key, context));
            taskMap.put(key, task);
            task.execute();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
