/*
 * Downloads one file into the font cache directory on a background thread, resuming from whatever
 * part of it is already on disk. doInBackground first asks the server for the content length, then
 * requests the remaining range and appends it. It returns a status code: 0 success, 1 failure, 2
 * stopped, 3 cancelled. Progress is published as a percentage and forwarded only when it rises.
 * onPostExecute maps the status to one DownloadListener callback and deletes the partial file on
 * failure, stop and cancel. cancelDownload raises the flags the copy loop checks, and onCancelled
 * routes a cancel back into onPostExecute.
 */
package app.common.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.mark.sync.CacheDirs;
import app.net.http.HttpClientBuilder;
import app.net.http.HttpHelper;
import app.net.http.SignatureInterceptor;
import app.net.http.UserAgentInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class FileDownloadTask extends AsyncTask<String, Integer, Integer> {

    public static final String TAG = "e";
    /**
     * Checked by the copy loop between chunks. cancelled wins over aborted because it is tested
     * first, and onPostExecute clears it after reporting a cancel.
     */
    public boolean cancelled = false;
    public boolean aborted = false;
    public RandomAccessFile randomAccessFile;
    public OkHttpClient httpClient;
    public DownloadListener listener;

    public int lastProgress;
    public File targetFile;
    public Context appContext;

    /**
     * Only the application context is kept. Requests go through a client with the user-agent and
     * signature interceptors added.
     */
    public FileDownloadTask(Context context, DownloadListener listener) {
        this.listener = listener;

        appContext = context.getApplicationContext();

        HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
        httpClientBuilder.addInterceptors(new UserAgentInterceptor(), new SignatureInterceptor());
        httpClient = httpClientBuilder.build();
    }

    /**
     * Issues a full GET and returns the body's declared length, which OkHttp gives as -1 when
     * unknown. An unsuccessful or bodyless response gives 0, and network errors propagate to the
     * catch in doInBackground.
     */
    public final long fetchContentLength(String url) throws IOException {
        long contentLength = 0;
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.addHeader("User-Agent", HttpHelper.getUserAgent2());
        requestBuilder.addHeader("Accept-Language", HttpHelper.getLocale());
        requestBuilder.url(url);
        Request request = requestBuilder.build();
        Response res = httpClient.newCall(request).execute();
        if (res.body() != null && res.isSuccessful()) {
            res.body().close();
            contentLength = res.body().contentLength();
        }
        return contentLength;
    }

    public final void deleteTargetFile() {
        if (targetFile != null && targetFile.exists()) {
            targetFile.delete();
        }
    }

    @Override
    public Integer doInBackground(String... strings) {
        // Expects three parameters: the URL, the file name and its extension, joined under the
        // font cache directory.
        String downloadUrl = strings[0];
        long downloadSize = 0;
        String filePath = CacheDirs.getFontDir(appContext) + File.separator + strings[1] + "." + strings[2];

        //计算已下载的长度
        targetFile = new File(filePath);
        long downloadedLength = 0;
        if (targetFile.exists()) {
            downloadedLength = targetFile.length();
        }
        InputStream inputStream = null;
        try {
            downloadSize = fetchContentLength(downloadUrl);
            // A local file whose length equals the server's is treated as already complete. This
            // check comes before the size test, so a missing file with a reported length of 0 also
            // returns success. Otherwise a length of 0 or -1 fails.
            if (downloadedLength == downloadSize) {
                return 0;
            } else if (downloadSize <= 0) {
                return 1;
            }

            OkHttpClient httpClient = this.httpClient;
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.addHeader("User-Agent", HttpHelper.getUserAgent2());
            requestBuilder.addHeader("Accept-Language", HttpHelper.getLocale());
            // Asks only for the bytes after what is already on disk, and the seek below moves the
            // write position to the end so new data is appended.
            requestBuilder.addHeader("RANGE", "bytes=" + targetFile.length() + "-");
            requestBuilder.url(downloadUrl);
            Request request = requestBuilder.build();
            Response res = httpClient.newCall(request).execute();
            if (res.body() != null && res.isSuccessful()) {
                inputStream = res.body().byteStream();
                randomAccessFile = new RandomAccessFile(targetFile, "rw");
                //这里定义读取的字节数
                byte[] bytes = new byte[1024];
                //记录已读取的数据
                int hasReadLength = 0;
                randomAccessFile.seek(targetFile.length());
                while ((hasReadLength = inputStream.read(bytes)) != -1) {
                    if (cancelled) {
                        return 3;
                    }
                    if (aborted) {
                        return 2;
                    }
                    // Stops writing once the file reaches the expected size, so any further bytes
                    // from the server are dropped.
                    if (targetFile.length() >= downloadSize) {
                        break;
                    }
                    randomAccessFile.write(bytes, 0, hasReadLength);
                    // The percentage covers the whole file, not just this session: 512 KB on disk
                    // out of 2048 KB gives 25.
                    publishProgress((int) (targetFile.length() * 100 / downloadSize));
                }
            } else {
                return 1;
            }
            res.body().close();//关闭Body
            return 0;
        } catch (Exception e) {
            // Any exception removes the partial file, so the next attempt starts from zero.
            deleteTargetFile();
            Log.e(TAG, Log.getStackTraceString(e));
            return 1;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }

                //如果中途停止下载，删除包下载包
                if (cancelled && targetFile.exists()) {
                    targetFile.delete();
                }
            } catch (Exception e) {
                deleteTargetFile();
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        int progress = values[0];
        // Only increases are forwarded. lastProgress starts at 0, so a 0 percent update is never
        // reported.
        if (progress > lastProgress) {
            listener.onProgress(progress);
            lastProgress = progress;
        }
    }

    /**
     * Setting both flags makes the loop return 3, since cancelled is tested first.
     * AsyncTask.cancel then makes the framework call onCancelled instead of onPostExecute. Passing
     * false leaves both flags false, so the loop keeps copying and onCancelled reports nothing.
     */
    public void cancelDownload(boolean isCancel) {
        this.cancelled = isCancel;
        this.aborted = isCancel;
        this.cancel(isCancel);
    }

    @Override
    public void onCancelled(Integer status) {
        super.onCancelled(status);
        // Only a cancel raised through cancelDownload(true) reaches the listener, by replaying
        // status 3 through onPostExecute.
        if (cancelled) {
            onPostExecute(3);
        }
    }

    @Override
    public void onPostExecute(Integer status) {
        super.onPostExecute(status);
        switch (status) {
            case 0://成功
                listener.onSuccess();
                break;
            case 1://失败
                deleteTargetFile();
                listener.onError();
                break;
            case 2://暂停
                deleteTargetFile();
                listener.onStop();
                break;
            // The listener is told before the file is removed, and cancelled is cleared so a later
            // run of this object does not stop at once.
            case 3://取消
                listener.onCancel();
                deleteTargetFile();
                cancelled = false;
                break;
            default:
        }
    }
}
