package com.gartetor.ui;

import app.base.BaseActivity;
import app.home.WebViewerFlingListener;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A screen with one web page: the subclass sets the layout, binds its views and loads the page;
 * back walks the page history and a fling to the right closes the screen.
 */
public abstract class WebViewer extends BaseActivity {

	public WebClient webView;
	public GestureDetector gestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout();
		injectViews();
		gestureDetector = new GestureDetector(this, new WebViewerFlingListener(this, this));
		loadPage();
	}

	public abstract void setContentLayout();

	public abstract void loadPage();

	public void injectViews() {
		webView = new WebClient(this);
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void handleBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}
}
