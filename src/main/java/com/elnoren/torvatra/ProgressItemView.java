/*
 * A transfer row: after inflation it looks up its title, bar and stop button by resource name,
 * updateProgress refreshes them from a TransferInfo, and the stop button's ProgressClickListener
 * hands the row to handleClick, which passes the transfer's ssid to TransferControl.
 */
package com.elnoren.torvatra;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.base.ResourceUtils;
import app.torvatra.ProgressClickListener;
import app.torvatra.TransferControl;
import app.torvatra.TransferInfo;

/**
 * One row of TransferProgressActivity: the book's title, its progress, and a button that stops the
 * transfer.
 */
public class ProgressItemView extends LinearLayout {
	public TransferInfo pInfo;
	public TransferControl pControl;
	public TextView titleView;
	public ProgressBar progressBar;

	public ProgressItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// setpInfo and updateProgress use the views found here, so they must only be called once
		// inflation has finished.
		super.onFinishInflate();
		titleView = (TextView) findViewById(ResourceUtils.getViewId(getContext(), "tv_transfer_title"));
		progressBar = (ProgressBar) findViewById(ResourceUtils.getViewId(getContext(), "pb_transfer"));
		findViewById(ResourceUtils.getViewId(getContext(), "btn_transfer_stop")).setOnClickListener(new ProgressClickListener(this));
	}

	public TransferInfo getpInfo() {
		return pInfo;
	}

	public void setpInfo(TransferInfo pInfo) {
		this.pInfo = pInfo;
		titleView.setText(pInfo.getBookTitle());
	}

	public void setpControl(TransferControl pControl) {
		this.pControl = pControl;
	}

	public void updateProgress(TransferInfo info) {
		setpInfo(info);
		// Max goes before progress so the bar doesn't clamp to the old max: with a max of 100 and
		// a new size of 5000, setting 3000 first would show 100.
		progressBar.setMax(info.getBookSize());
		progressBar.setProgress(info.getCurProgress());
	}

	/** Direction 1 is a book coming in, anything else one going out. */
	public static void handleClick(ProgressItemView view) {
		if (view.pInfo.getTransferDirection() == 1) {
			view.pControl.acceptControl(view.pInfo.getSsid());
		} else {
			view.pControl.sendControl(view.pInfo.getSsid());
		}
	}
}
