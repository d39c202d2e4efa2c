/*
 * Shows one upload row and turns upload events into handler messages. The event methods store only
 * the latest percent in uploadProgress and post a message code to the row's UploadHandler, which
 * makes the view changes. setState maps a state code to the status text and reads uploadProgress
 * for the uploading state. reset sets the bar and status back to empty, and showFile marks an
 * upload whose complete value is 1 as finished.
 */
package com.gartetor.cloud.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.cloud.disk2.UploadHandler;
import app.download.UploadListener;
import app.upload2.UploadEventListener;

import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.R;

/**
 * A row of the cloud upload list: the file's title, its progress and state, and a delete button
 * behind (shown by swiping). It follows the file's upload task as a listener, whose events its
 * UploadHandler shows on the main thread.
 */
public class UploadView extends FrameLayout implements View.OnClickListener, UploadListener {

	public UploadFileInfo book;
	public TextView titleView;
	public TextView statusView;
	public ProgressBar progressBar;
	public View deleteButton;
	public UploadEventListener eventAdapter;
	public OnDeleteListener onDeleteListener;
	public int uploadProgress;
	/**
	 * Each row creates its own handler along with itself, so the messages a row posts go to that
	 * row's handler.
	 */
	public Handler uploadHandler = new UploadHandler(this);

	public UploadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleView = (TextView) findViewById(R.id.tvTitle);
		statusView = (TextView) findViewById(R.id.tvStatus);
		progressBar = (ProgressBar) findViewById(R.id.pbProgress);
		deleteButton = findViewById(R.id.btnDelete);
		deleteButton.setOnClickListener(this);
	}

	/**
	 * These static accessors give code that holds only an UploadView its bar, status text,
	 * handler, file and event listener.
	 */
	public static ProgressBar getProgressBar(UploadView view) {
		return view.progressBar;
	}

	public static TextView getStatusView(UploadView view) {
		return view.statusView;
	}

	public static Handler getUploadHandler(UploadView view) {
		return view.uploadHandler;
	}

	public static UploadFileInfo getUploadItem(UploadView view) {
		return view.book;
	}

	public static UploadEventListener getUploadListener(UploadView view) {
		return view.eventAdapter;
	}

	/** Shows the upload's state: 0 uploading (its percent), 1 done, 2 stopped, 3 waiting, 4 failed (shown as stopped). */
	public static void setState(UploadView view, int state) {
		if (state == 0) {
			// Uses the percent last stored by onProgress, which is 0 if no progress has arrived
			// since reset or construction.
			view.statusView.setText(view.uploadProgress + "%");
		} else {
			view.statusView.setText(state == 1 ? R.string.cloud_upload_done
					: state == 3 ? R.string.cloud_upload_waiting : R.string.cloud_upload_stopped);
		}
	}

	public int getUploadProgress() {
		return uploadProgress;
	}

	public UploadFileInfo getBook() {
		return book;
	}

	public void setBook(UploadFileInfo book) {
		this.book = book;
	}

	public void setEventAdapter(UploadEventListener eventAdapter) {
		this.eventAdapter = eventAdapter;
	}

	public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
		this.onDeleteListener = onDeleteListener;
	}

	public void reset() {
		uploadProgress = 0;
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
		statusView.setText("");
	}

	public void showFile(UploadFileInfo file) {
		titleView.setText(file.getTitle());
		// Only a complete value of 1 changes the bar and status here; otherwise they keep whatever
		// reset or earlier events left.
		if (file.getComplete() == 1) {
			progressBar.setProgress(100);
			setState(this, 1);
		}
	}

	public void showStopped(String id) {
		setState(this, 2);
	}

	public void showWaiting(String id) {
		setState(this, 3);
	}

	@Override
	public void onClick(View v) {
		if (v == deleteButton && onDeleteListener != null) {
			onDeleteListener.onDelete(book);
		}
	}

	// Upload events come from the upload threads; the handler changes the row on the main thread.
	@Override
	public void onStart(String id) {
		// The what codes posted by these methods must match the cases that UploadHandler handles;
		// each event has its own code.
		uploadHandler.sendEmptyMessage(0);
	}

	@Override
	public void onProgress(String id, long completedLength, long length, long speed) {
		if (length > 0) {
			// The percent is computed before the message is posted, so the handler reads the new
			// value; for example, 300 of 1200 bytes stores 25. With no known length the old
			// percent stays, but the message is still sent.
			uploadProgress = (int) (completedLength * 100 / length);
		}
		uploadHandler.sendEmptyMessage(1);
	}

	@Override
	public void onCompleted(String id) {
		uploadHandler.sendEmptyMessage(2);
	}

	@Override
	public void onError(String id, Throwable e) {
		uploadHandler.sendEmptyMessage(7);
	}

	@Override
	public void onCancel(String id) {
		uploadHandler.sendEmptyMessage(5);
	}

	@Override
	public void onWait(String id) {
		uploadHandler.sendEmptyMessage(6);
	}

	public interface OnDeleteListener {
		void onDelete(UploadFileInfo book);
	}
}
