/*
 * Sets a fixed order in onCreate: setContentLayout, then injectViews, then the fling detector,
 * then loadPage. A subclass's layout must therefore hold the WebClient views before injectViews
 * looks them up, and loadPage may rely on the views being bound. PageBridge methods are called by
 * the WebView off the main thread. They only post messages to WebViewerHandler, what 1 for hide
 * and 2 for refresh, and the handler then drives webController on the screen's thread.
 */
package com.gartetor.ui;

import app.base.BaseActivity;
import app.home.WebViewerFlingListener;
import app.home.WebViewerHandler;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;

/**
 * A screen with one web page: the subclass sets the layout, binds its views and loads the page;
 * back walks the page history and a fling to the right closes the screen. The page's script asks the
 * screen, through the "webController" bridge, to hide one of its elements or to load a page again;
 * the bridge's calls reach the controller on the screen's thread through WebViewerHandler.
 */
public abstract class WebViewer extends BaseActivity {

	public WebClient webView;
	public WebController webController;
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
		webController = new WebController();
		webView.addJsInterface(new PageBridge(new WebViewerHandler(this)), "webController");
	}

	public class WebController {

		/**
		 * Hides the page's element of that id.
		 */
		public void hide(String id) {
			webView.evaluateJs("document.getElementById('" + id + "').style.display='none'");
		}

		/**
		 * Loads the given address, or the current page again when none is given.
		 */
		public void refresh(String url) {
			// A null or empty url reloads the current page. Otherwise it goes through
			// WebViewer.loadUrl, which a subclass may override.
			if (TextUtils.isEmpty(url)) {
				webView.getWebView().reload();
			} else {
				loadUrl(url);
			}
		}
	}

	public static class PageBridge {

		private final Handler handler;

		public PageBridge(Handler handler) {
			this.handler = handler;
		}

		@JavascriptInterface
		public void hide(String id) {
			// Message what 1 carries the id and 2 the url. WebViewerHandler must map each to the
			// matching WebController method.
			handler.obtainMessage(1, id).sendToTarget();
		}

		@JavascriptInterface
		public void refresh(String url) {
			handler.obtainMessage(2, url).sendToTarget();
		}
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
		// When the detector reports the event as handled, the views never receive it. Otherwise
		// normal dispatch follows.
		return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}
}
