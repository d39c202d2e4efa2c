/*
 * Web client for the newspaper viewer that turns on the viewer's back and forward buttons when a
 * page finishes loading. onOverrideUrlLoading answers false for every URL.
 */
package app.scholarship.search;

import app.home.WebViewClientBase;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.gartetor.scholarship.ui.NewsPaperWebViewer;

public class NewsPaperWebClient extends WebViewClientBase {
	public final NewsPaperWebViewer viewer;
	
	public NewsPaperWebClient(NewsPaperWebViewer viewer) {
		super();
		this.viewer = viewer;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	@Override
	public boolean onOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Both buttons are enabled on each finished load, so they become usable once the first
		// page completes.
		NewsPaperWebViewer.getBackButton(viewer).setEnabled(true);
		NewsPaperWebViewer.getForwardButton(viewer).setEnabled(true);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	}
}
