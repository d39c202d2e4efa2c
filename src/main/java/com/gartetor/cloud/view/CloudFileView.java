/*
 * Shows a cloud file row and relays its two buttons. The delete button reports the file to an
 * OnDeleteListener, and the state icon asks the ShelfHelper to add the file to the bookshelf. The
 * row passes itself as the UploadListener for that request, so the callbacks below rewrite the
 * size text as starting, a percent, done, or the original size. setCloudFile must run before any
 * tap or callback, since they read cloudFile.
 */
package com.gartetor.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.cloud.disk.ShelfHelper;
import app.db.BookDao;
import app.download.UploadListener;

import com.gartetor.R;
import com.gartetor.cloud.CloudFile;

/**
 * A file row: title and size in front, a delete button behind (shown by swiping); tapping the state
 * icon of a file puts it on the shelf and shows its download progress.
 */
public class CloudFileView extends FrameLayout implements View.OnClickListener, UploadListener {

	public ImageView coverView;
	public TextView titleView;
	public TextView sizeView;
	public ImageView stateView;
	public View deleteButton;
	public CloudFile cloudFile;
	public BookDao bookDao;
	public ShelfHelper fileDownload;
	public OnDeleteListener onDeleteListener;

	public CloudFileView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		coverView = (ImageView) findViewById(R.id.ivCover);
		titleView = (TextView) findViewById(R.id.tvTitle);
		sizeView = (TextView) findViewById(R.id.tvSize);
		stateView = (ImageView) findViewById(R.id.ivState);
		deleteButton = findViewById(R.id.btnDelete);
		// Both buttons share one handler, which tells them apart by identity.
		stateView.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	public CloudFile getCloudFile() {
		return cloudFile;
	}

	public void setCloudFile(CloudFile file) {
		cloudFile = file;
		titleView.setText(file.getName());
		sizeView.setText(file.getSize());
		// Folders open on a tap of the row; only files can be put on the shelf.
		stateView.setVisibility(file.isDirectory() ? View.GONE : View.VISIBLE);
	}

	public void setBookDao(BookDao bookDao) {
		this.bookDao = bookDao;
	}

	public void setFileDownload(ShelfHelper fileDownload) {
		this.fileDownload = fileDownload;
	}

	public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
		this.onDeleteListener = onDeleteListener;
	}

	@Override
	public void onClick(View v) {
		if (v == deleteButton) {
			if (onDeleteListener != null) {
				onDeleteListener.onDelete(cloudFile);
			}
		} else if (v == stateView && fileDownload != null) {
			// A tap is ignored while no ShelfHelper is set; this row is the listener that receives
			// the progress.
			fileDownload.addToBookshelf(cloudFile, this);
		}
	}

	@Override
	public void onStart(String id) {
		sizeView.setText(R.string.cloud_downloading);
	}

	@Override
	public void onProgress(String id, long completedLength, long length, long speed) {
		if (length > 0) {
			// Integer percent from the long counts: for example, 512 of 2048 gives 51200 / 2048 =
			// 25 and shows 25%. A length of 0 or less leaves the text unchanged, which avoids
			// dividing by zero.
			sizeView.setText(completedLength * 100 / length + "%");
		}
	}

	@Override
	public void onCompleted(String id) {
		sizeView.setText(R.string.cloud_downloaded);
	}

	@Override
	public void onError(String id, Throwable e) {
		// Error and cancel both restore the file's size text, so the row looks as it did before
		// the tap.
		sizeView.setText(cloudFile.getSize());
	}

	@Override
	public void onCancel(String id) {
		sizeView.setText(cloudFile.getSize());
	}

	public interface OnDeleteListener {
		void onDelete(CloudFile file);
	}
}
