/*
 * A WebViewer subclass that shows a borrowing-information page. The launching intent supplies the
 * "url" to load and the "title" for the header. injectViews binds the title and back button before
 * delegating to the superclass. onCreate then installs a fling gesture detector. The public paused
 * flag follows onPause and onResume for other code to read, and back navigation steps through web
 * history before closing.
 */
package com.gartetor.ui;

import app.home.ViewerCloseClickListener;
import app.home.ViewerFlingView;
import app.home.ViewerMessageHandler;
import app.util.NetworkUtils;

import android.content.Intent;

import com.gartetor.R;

import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.widget.ImageView;
import android.widget.TextView;

public class BorrowingInformationWebViewer extends WebViewer {
	public boolean paused;
	public Handler handler = new ViewerMessageHandler(this);
	
	public ImageView backButton;
	public TextView titleText;
	
	@Override
	public void loadPage() {
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		if (!NetworkUtils.isNetworkAvailable(this)) {
			// When offline, an empty URL is loaded instead of the intent's url extra.
			loadUrl("");
			return;
		}
		loadUrl(url);
	}
	
	@Override
	public void handleBack() {
		// Only steps back in history and never closes the screen; closing is left to
		// onBackPressed.
		if (webView.canGoBack()) {
			webView.goBack();
		}
	}
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.generallib_borrowing_info_webview);
	}

	@Override
	public void injectViews() {
		titleText = (TextView) findViewById(R.id.title_text);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		titleText.setText(title);
		
		backButton = (ImageView) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new ViewerCloseClickListener(this));
		
		// The superclass's view setup runs after this class has bound the title and back button.
		super.injectViews();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Assigned after super.onCreate, so it replaces any detector the superclass set there.
		gestureDetector = new GestureDetector(this, new ViewerFlingView(this, this));
	}
	
	@Override
	public void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		paused = false;
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

}
