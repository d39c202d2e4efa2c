/*
 * Shows the winning-information screen. onCreate inflates the layout, binds the views, creates the
 * handler and then starts a WinningLoadThread that is given this activity. The static
 * getWinningHandler exposes the handler so code outside the activity can post to it.
 * WinningHandler runs on the main thread. It hides the loading layout, then either reveals the
 * empty image or shows the text carried in msg.obj, depending on msg.what.
 */
package com.gartetor.ui;

import com.gartetor.R;
import app.base.BaseActivity;
import app.home.WinningLoadThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BestBeautifulLibWinningActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	
	private LinearLayout loadingLayout;
	private ImageView emptyImage;
	private LinearLayout resultLayout;
	private TextView resultText;
	
	private WinningHandler winningHandler;
	
	/**
	 * Codes carried in msg.what: 0 shows the empty image and 1 shows the result text. As final
	 * ints with constant initialisers they are constant variables, so the switch can use them as
	 * case labels.
	 */
	private final int stateEmpty = 0;
	private final int stateResult = 1;
	
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.besticelibwinning_list);
		
		// Created in onCreate on the main thread, so it binds to the main looper and handleMessage
		// may touch views. It must exist before startLoading, or getWinningHandler would return
		// null.
		winningHandler = new WinningHandler();
		
		initViews();

		startLoading();
	}
	
	private void initViews() {
		emptyImage = (ImageView) findViewById(R.id.empty_image);
		resultLayout = (LinearLayout) findViewById(R.id.winning_content_layout);

		backButton = (ImageView) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_progressBar);
		resultText = (TextView) findViewById(R.id.winning_info_txt);
		
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("获奖信息");
	}
	
	private void startLoading() {
		WinningLoadThread thread = new WinningLoadThread(this);
		thread.start();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_btn) {
			onBackPressed();
		}
	}
	
	class WinningHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Any other what code matches no case, so the loading layout stays visible.
			switch (msg.what) {
			case stateEmpty:
				loadingLayout.setVisibility(View.GONE);
				emptyImage.setVisibility(View.VISIBLE);
				break;
			case stateResult:
				loadingLayout.setVisibility(View.GONE);
				// msg.obj must be a CharSequence or null; any other type makes this cast throw
				// ClassCastException.
				resultText.setText((CharSequence) msg.obj);
				resultLayout.setVisibility(View.VISIBLE);
				break;
			}
		}
		
	}
	
	

	public static Handler getWinningHandler(BestBeautifulLibWinningActivity a) {
		return a.winningHandler;
	}
}
