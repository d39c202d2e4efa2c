/*
 * Loads an OAuth2 authorization page in a full-screen WebView and watches each navigation. A
 * navigation starting with redirectUri() is caught instead of loaded, and its "code" query
 * parameter goes to onCode. authorizeUrl(), redirectUri() and onCode are the hooks that a subclass
 * overrides to reuse this flow.
 */
package com.gartetor.weibo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.share.ShareConfig;
import app.weibo.SinaAuthTokenThread;

/**
 * Sina's authorization page; when it redirects with a code, SinaAuthTokenThread swaps the code for
 * a token and returns it as this screen's result (code 1).
 */
public class WeiboSinaAuthActivity extends Activity {

	public static String authorizeUrl = "http://www.share-site.example/sina/oauth2/authorize";
	public static String accessTokenUrl = "http://www.share-site.example/sina/oauth2/access_token";
	public static String redirectUri = "http://www.share-site.example/sina/callback";

	public WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the redirect target. A redirect
				// without a code parameter passes null to onCode.
				if (url.startsWith(redirectUri())) {
					onCode(Uri.parse(url).getQueryParameter("code"));
					return true;
				}
				return false;
			}
		});
		// authorizeUrl() already ends in "?client_id=...", so the remaining parameters are joined
		// with "&". The redirect address is encoded to be used as a parameter value.
		webView.loadUrl(authorizeUrl() + "&response_type=code&redirect_uri=" + Uri.encode(redirectUri()));
	}

	/** The authorization page with the app's client id. */
	protected String authorizeUrl() {
		return authorizeUrl + "?client_id=" + ShareConfig.WEIBO_APP_KEY;
	}

	protected String redirectUri() {
		return redirectUri;
	}

	/** Swaps the redirect's code for a token. */
	protected void onCode(String code) {
		Bundle bundle = new Bundle();
		bundle.putString("code", code);
		// The code travels in the bundle under the key "code".
		new SinaAuthTokenThread(this, bundle).start();
	}
}
