/*
 * A list-row view showing one file's upload: title, progress bar, size text and a status button.
 * As an upload listener, most callbacks first compare the key with the bound file's uid and skip
 * other files. They then store progress in fields and post a numbered message to the UploadHandler
 * built with this view. Attaching and detaching notify the UploadStatusListener. onConfirm removes
 * this view from UploadManager's listeners, and reset then clears the bound file. setBook must run
 * before any keyed callback arrives.
 */
package com.gartetor.upload;

import app.download.UploadListener;
import app.upload.UploadManager;
import app.upload3.ActionCallback;
import app.upload3.UploadHandler;
import app.upload3.UploadStatusListener;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.R;

import java.text.DecimalFormat;

public class UploadView extends LinearLayout implements View.OnClickListener, UploadListener, ActionCallback {
    public Context context = null;
    public int progress = 0;
    public final String tag = UploadView.class.getSimpleName();
    public UploadFileInfo book;
    /**
     * Callbacks post these codes: 5 start, 1 progress, 2 completed, 6 waiting, 0 cancel, 7 error,
     * 8 file status.
     */
    public Handler handler = new UploadHandler(this);
    public long totalBytes;
    public static final DecimalFormat PERCENT_FORMAT = new DecimalFormat("#.#");
    /**
     * Two decimals with grouping, so 1.5 prints as "1.50" and 2929.69 as "2,929.69".
     */
    public static final DecimalFormat SIZE_FORMAT = new DecimalFormat("#,##0.00");
    public String progressText;
    public ProgressBar progressBar;
    public TextView infoView;
    public TextView titleView;
    public Button actionButton;
    public UploadStatusListener eventAdapter;

    public UploadView(Context context) {
        this(context, null);
    }

    public UploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Static accessors for the view's state
    public static ProgressBar getProgressBar(UploadView view) {
        return view.progressBar;
    }

    public static TextView getInfoView(UploadView view) {
        return view.infoView;
    }

    public static UploadFileInfo getBookOf(UploadView view) {
        return view.book;
    }

    public static UploadStatusListener getEventAdapter(UploadView view) {
        return view.eventAdapter;
    }

    public static Handler getHandler(UploadView view) {
        return view.handler;
    }

    public static String getProgressText(UploadView view) {
        return view.progressText;
    }

    public static int getProgress(UploadView view) {
        return view.progress;
    }

    public UploadFileInfo getBook() {
        return book;
    }

    public ViewGroup getProcessContainer() {
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (eventAdapter != null) {
            // Reports the row to the adapter each time it enters the window, and again through
            // onFilesUploaded when it leaves.
            eventAdapter.onFilesPrepared(this);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Reports the bound file to the adapter as failed. There is no null check, so eventAdapter
        // must be set before the button is usable.
        if (viewId == R.id.status_btn) {
            eventAdapter.onFileUploadFailed(book);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (eventAdapter != null) {
            eventAdapter.onFilesUploaded(this);
        }
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain these ids; otherwise setOnClickListener below throws on
        // a null button.
        titleView = (TextView) findViewById(R.id.process_file_title);
        infoView = (TextView) findViewById(R.id.uploadInfo);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        actionButton = (Button) findViewById(R.id.status_btn);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onConfirm() {
        if (book != null) {
            UploadManager.removeTaskListener(book.getUid(), this);
        }
    }

    /**
     * Clears the bound file so a recycled row starts from zero; the listener must be removed in
     * onConfirm first, while the key is still known.
     */
    public void reset() {
        book = null;
        progress = 0;
    }

    public String formatSize(int totalBytes) {
        float newTotalSize = (float) totalBytes;
        String[] unit = {"B", "K", "M", "G", "T"};
        int index = 0;
        // Divides by 1024 until the value is under 1024 or the unit reaches T. Example: 1536 gives
        // 1.5 and "1.50K"; 3,000,000 gives 2.86 and "2.86M".
        while ((newTotalSize >= 1024) && (index < unit.length - 1)) {
            newTotalSize = newTotalSize / 1024;
            index++;
        }
        return SIZE_FORMAT.format(newTotalSize) + unit[index];
    }

    public void setBook(UploadFileInfo book) {
        this.book = book;
    }

    public void setEventAdapter(UploadStatusListener eventAdapter) {
        this.eventAdapter = eventAdapter;
    }

    public void showTitle(UploadFileInfo book) {
        titleView.setText(book.getTitle());
    }

    @Override
    public void onStart(String uploadKey) {
        // book is dereferenced without a check, so a callback arriving before setBook or after
        // reset throws NullPointerException.
        if (!uploadKey.equals(book.getUid())) {
            return;
        }
        handler.sendEmptyMessage(5);
    }

    @Override
    public void onProgress(String uploadKey, long uploadedBytes, long totalBytes, long currentSpeed) {
        if (!uploadKey.equals(book.getUid())) {
            return;
        }
        this.totalBytes = totalBytes;
        // The product is computed in long, then divided as float and truncated. Example: 512 of
        // 2048 gives 51200 / 2048.0 = 25. A total of 0 gives 0 instead of dividing by zero.
        this.progress = this.totalBytes == 0 ? 0 : (int) (100 * uploadedBytes / (float) totalBytes);
        // The byte counts are narrowed to int for formatting, so sizes past Integer.MAX_VALUE
        // wrap.
        this.progressText = formatProgress((int) uploadedBytes, (int) this.totalBytes);
        handler.sendEmptyMessage(1);
    }

    public String formatProgress(int size, int totalSize) {
        String sizeText = formatSize(size);
        String totalText = formatSize(totalSize);
        return sizeText + "/" + totalText;
    }

    @Override
    public void onCompleted(String uploadKey) {
        if (!uploadKey.equals(book.getUid())) {
            return;
        }
        handler.sendEmptyMessage(2);
        // After posting 2, queued progress (1) and messages 3 and 4 are dropped, so a stale update
        // is not handled after completion.
        handler.removeMessages(1);
        handler.removeMessages(3);
        handler.removeMessages(4);
    }

    @Override
    public void onWait(String uploadKey) {
        if (!uploadKey.equals(book.getUid())) {
            return;
        }
        handler.sendEmptyMessage(6);
    }

    @Override
    public void onCancel(String uploadKey) {
        // Unlike the other callbacks, this does not compare the key, so any cancel posts 0.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onError(String uploadKey, Throwable throwable) {
        if (!uploadKey.equals(book.getUid())) {
            return;
        }
        handler.sendEmptyMessage(7);
    }

    @Override
    public boolean onFileStatus(String uploadKey, Context context2, long count, long totalRetry) {
        // Also unkeyed. count over totalRetry becomes the percentage the same way as in
        // onProgress. Returning false is the answer given to the caller.
        this.totalBytes = totalRetry;
        this.progress = this.totalBytes == 0 ? 0 : (int) (100 * count / (float) totalRetry);
        handler.sendEmptyMessage(8);
        return false;
    }
}
