/*
 * Callback contract handed to WebClient.setWebClientCallback. It has five required hooks, for URL
 * overrides, page start and finish, load errors and SSL errors. The visited-history hook is
 * optional and does nothing by default.
 */
package app.home;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public abstract class WebViewClientBase {
	
	public abstract boolean onOverrideUrlLoading(WebView view, String url);

	public abstract void onPageStarted(WebView view, String url, Bitmap favicon);

	public abstract void onPageFinished(WebView view, String url);

	public abstract void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
	
	public abstract void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
	
	public void onUpdateVisitedHistory(WebView vew, String url, boolean isReload) {
		
	}
}
