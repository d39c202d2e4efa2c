/*
 * Wires a WebView found under a given root with JavaScript on, a page client that shows the wait
 * view while a page loads and forwards page events to an optional WebViewClientBase, and a chrome
 * client for file inputs. A file input stores the page's upload callback and calls chooseFile,
 * which starts the camera or a content picker; the screen gets the result as request 12 and
 * answers through the stored callbacks. The go-home bar moves the WebView back to the first entry
 * of its history.
 */
package com.gartetor.ui;

import app.home.WebViewClientBase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartetor.R;

import java.io.File;

/**
 * The WebView of a web screen (R.id.webviewer in the screen's layout) with its wait bar and its
 * "go home" bar.
 * Page events go to the screen's WebViewClientBase; a file input of the page opens the camera or a
 * file picker, whose result (request 12) the screen hands back through the upload callbacks.
 */
public class WebClient {

	/**
	 * The screen's onActivityResult must match this code to route the chosen file to
	 * getUploadCallback or getUploadCallbackArray.
	 */
	public static final int REQUEST_FILE = 12;

	private final Activity activity;
	private final WebView webView;
	private final View waitView;
	private final View toolbar;
	private WebViewClientBase callback;
	private ValueCallback<Uri> uploadCallback;
	private ValueCallback<Uri[]> uploadCallbackArray;
	private String cameraPath;
	private String fileInputType;

	public WebClient(Activity activity) {
		// The decor view spans the whole window, so the three views are looked up in the
		// activity's own layout.
		this(activity, activity.getWindow().getDecorView());
	}

	@SuppressLint("SetJavaScriptEnabled")
	public WebClient(Activity activity, View root) {
		this.activity = activity;
		// All three ids must exist under root; otherwise findViewById gives null and the settings
		// and listener calls below throw.
		webView = (WebView) root.findViewById(R.id.webviewer);
		waitView = root.findViewById(R.id.pbWebClientWait);
		toolbar = root.findViewById(R.id.llGoHome);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new PageClient());
		webView.setWebChromeClient(new ChromeClient());
		toolbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goHome();
			}
		});
	}

	public WebView getWebView() {
		return webView;
	}

	@SuppressLint("JavascriptInterface")
	public void addJsInterface(Object bridge, String name) {
		webView.addJavascriptInterface(bridge, name);
	}

	public void setWebClientCallback(WebViewClientBase callback) {
		this.callback = callback;
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void evaluateJs(String script) {
		// Runs the script in the current page through a javascript: URL; no result comes back.
		webView.loadUrl("javascript:" + script);
	}

	public boolean canGoBack() {
		return webView.canGoBack();
	}

	public void goBack() {
		webView.goBack();
	}

	/**
	 * Moves by steps in the history (negative: back).
	 */
	public void goSteps(int steps) {
		webView.goBackOrForward(steps);
	}

	/**
	 * Back to the first page of the history.
	 */
	public void goHome() {
		WebBackForwardList list = webView.copyBackForwardList();
		// Example: at history index 3 this moves -3 steps to entry 0; at index 0 nothing happens.
		if (list.getCurrentIndex() > 0) {
			webView.goBackOrForward(-list.getCurrentIndex());
		}
	}

	public void setToolbarVisible(boolean visible) {
		toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void destroy() {
		webView.destroy();
	}

	public ValueCallback<Uri> getUploadCallback() {
		return uploadCallback;
	}

	public void setUploadCallback(ValueCallback<Uri> uploadCallback) {
		this.uploadCallback = uploadCallback;
	}

	public ValueCallback<Uri[]> getUploadCallbackArray() {
		return uploadCallbackArray;
	}

	public void setUploadCallbackArray(ValueCallback<Uri[]> uploadCallbackArray) {
		this.uploadCallbackArray = uploadCallbackArray;
	}

	public String getCameraPath() {
		return cameraPath;
	}

	/**
	 * What the page's next file input asks for: "camera" takes a photo, any other value is the
	 * MIME type offered to the file picker.
	 */
	public void setFileInputType(String fileInputType) {
		this.fileInputType = fileInputType;
	}

	/**
	 * Opens the camera or the file picker for request 12; a photo is saved at getCameraPath().
	 */
	public final void chooseFile() {
		Intent intent;
		if ("camera".equals(fileInputType)) {
			// The photo file is named by the current time in milliseconds and its path is kept
			// before the camera starts, so the result handler can read the photo from cameraPath.
			File file = new File(activity.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
			cameraPath = file.getAbsolutePath();
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera gets a content URI from FileProvider, not a file path; the authority,
			// package name plus ".fileprovider", has to match a provider declared for the app, or
			// getUriForFile throws.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			// A null or empty type offers every type to the picker.
			intent.setType(TextUtils.isEmpty(fileInputType) ? "*/*" : fileInputType);
		}
		activity.startActivityForResult(intent, REQUEST_FILE);
	}

	private class PageClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// With no callback this returns false, so the WebView loads every link itself.
			return callback != null && callback.onOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			waitView.setVisibility(View.VISIBLE);
			if (callback != null) {
				callback.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			waitView.setVisibility(View.GONE);
			if (callback != null) {
				callback.onPageFinished(view, url);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			waitView.setVisibility(View.GONE);
			if (callback != null) {
				callback.onReceivedError(view, errorCode, description, failingUrl);
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			if (callback != null) {
				callback.onReceivedSslError(view, handler, error);
			} else {
				// Without a callback, a page with a certificate error is not loaded.
				handler.cancel();
			}
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			if (callback != null) {
				callback.onUpdateVisitedHistory(view, url, isReload);
			}
		}
	}

	private class ChromeClient extends WebChromeClient {

		@Override
		public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
				FileChooserParams params) {
			uploadCallbackArray = filePathCallback;
			chooseFile();
			// Returning true tells the WebView the chooser is handled here, so the stored
			// filePathCallback must later be answered, with null if nothing is picked, before
			// another file input works.
			return true;
		}

		/**
		 * The file input of WebViews before Android 5.
		 */
		public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
			uploadCallback = filePathCallback;
			chooseFile();
		}
	}
}
