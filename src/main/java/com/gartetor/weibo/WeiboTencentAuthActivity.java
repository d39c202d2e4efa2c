package com.gartetor.weibo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.share.ShareConfig;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Tencent Weibo's authorization page; when it redirects with a code, the code is swapped for a
 * token off the main thread and returned as this screen's result (code 1), as on the Sina screen.
 */
public class WeiboTencentAuthActivity extends Activity {

	public static String authorizeUrl = "http://www.share-site.example/tencent/cgi-bin/oauth2/authorize";
	public static String accessTokenUrl = "http://www.share-site.example/tencent/cgi-bin/oauth2/access_token";
	public static String redirectUri = "http://www.share-site.example/tencent/callback";

	public WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(redirectUri)) {
					final String code = Uri.parse(url).getQueryParameter("code");
					new Thread() {
						@Override
						public void run() {
							swapCode(code);
						}
					}.start();
					return true;
				}
				return false;
			}
		});
		webView.loadUrl(authorizeUrl + "?client_id=" + ShareConfig.TENCENT_APP_ID
				+ "&response_type=code&redirect_uri=" + Uri.encode(redirectUri));
	}

	/** Tencent answers as a query string (access_token, expires_in, openid, name). */
	void swapCode(String code) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("client_id", ShareConfig.TENCENT_APP_ID));
		params.add(new BasicNameValuePair("client_secret", ShareConfig.TENCENT_APP_KEY));
		params.add(new BasicNameValuePair("grant_type", "authorization_code"));
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("redirect_uri", redirectUri));
		String response = NetworkUtils.post(accessTokenUrl, params);
		Uri answer = Uri.parse("?" + response);
		if (response != null && answer.getQueryParameter("access_token") != null) {
			Intent intent = new Intent();
			intent.putExtra("access_token", answer.getQueryParameter("access_token"));
			intent.putExtra("expires_in", answer.getQueryParameter("expires_in"));
			intent.putExtra("uid", answer.getQueryParameter("name"));
			setResult(1, intent);
		}
		finish();
	}
}
