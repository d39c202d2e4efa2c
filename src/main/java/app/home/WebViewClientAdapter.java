/*
 * Forwards each web client event to the matching handler on the owning WebViewerActivity, so
 * subclasses of the activity customize page behavior by overriding those handlers.
 */
package app.home;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public class WebViewClientAdapter extends WebViewClientBase {

	public final WebViewerActivity owner;

	public WebViewClientAdapter(WebViewerActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onOverrideUrlLoading(WebView view, String url) {
		// Every overridden URL goes through owner.loadUrl, which by default loads it into the same
		// view.
		owner.loadUrl(view, url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		owner.handlePageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		owner.handlePageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		owner.handleReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		owner.handleSslError(view, handler, error);
	}

}
