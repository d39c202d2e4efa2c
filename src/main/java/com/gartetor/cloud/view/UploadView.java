package com.gartetor.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.download.UploadListener;
import app.upload2.UploadEventListener;

import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.R;

/**
 * A row of the cloud upload list: the file's title, its progress and state, and a delete button
 * behind (shown by swiping). It follows the file's upload task as a listener.
 */
public class UploadView extends FrameLayout implements View.OnClickListener, UploadListener {

	public UploadFileInfo book;
	public TextView titleView;
	public TextView statusView;
	public ProgressBar progressBar;
	public View deleteButton;
	public UploadEventListener eventAdapter;
	public OnDeleteListener onDeleteListener;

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
		progressBar.setProgress(0);
		statusView.setText("");
	}

	public void showFile(UploadFileInfo file) {
		titleView.setText(file.getTitle());
		if (file.getComplete() == 1) {
			progressBar.setProgress(100);
			statusView.setText(R.string.cloud_upload_done);
		}
	}

	public void showStopped(String id) {
		statusView.setText(R.string.cloud_upload_stopped);
	}

	public void showWaiting(String id) {
		statusView.setText(R.string.cloud_upload_waiting);
	}

	@Override
	public void onClick(View v) {
		if (v == deleteButton && onDeleteListener != null) {
			onDeleteListener.onDelete(book);
		}
	}

	// Upload events come from the upload threads; the row is changed on the main thread.
	@Override
	public void onStart(final String id) {
		post(new Runnable() {
			public void run() {
				statusView.setText(R.string.cloud_uploading);
			}
		});
	}

	@Override
	public void onProgress(String id, final long completedLength, final long length, long speed) {
		post(new Runnable() {
			public void run() {
				if (length > 0) {
					progressBar.setProgress((int) (completedLength * 100 / length));
					statusView.setText(completedLength * 100 / length + "%");
				}
			}
		});
	}

	@Override
	public void onCompleted(String id) {
		post(new Runnable() {
			public void run() {
				progressBar.setProgress(100);
				statusView.setText(R.string.cloud_upload_done);
			}
		});
	}

	@Override
	public void onError(String id, Throwable e) {
		onCancel(id);
	}

	@Override
	public void onCancel(final String id) {
		post(new Runnable() {
			public void run() {
				showStopped(id);
			}
		});
	}

	@Override
	public void onWait(final String id) {
		post(new Runnable() {
			public void run() {
				showWaiting(id);
			}
		});
	}

	public interface OnDeleteListener {
		void onDelete(UploadFileInfo book);
	}
}
