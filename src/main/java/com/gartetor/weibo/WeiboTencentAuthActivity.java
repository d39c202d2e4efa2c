/*
 * Reuses the parent screen's WebView flow with Tencent's addresses and app id by overriding its
 * three hooks. Its onCode posts the code to the token address on a new thread. When the answer
 * holds an access_token, the screen sets result 1 with access_token, expires_in and uid extras.
 * Otherwise it finishes without setting a result.
 */
package com.gartetor.weibo;

import android.content.Intent;
import android.net.Uri;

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
public class WeiboTencentAuthActivity extends WeiboSinaAuthActivity {

	/**
	 * These static fields hide the parent's fields of the same names rather than replacing them.
	 * The parent's onCreate reaches these values only through the overridden methods.
	 */
	public static String authorizeUrl = "http://www.share-site.example/tencent/cgi-bin/oauth2/authorize";
	public static String accessTokenUrl = "http://www.share-site.example/tencent/cgi-bin/oauth2/access_token";
	public static String redirectUri = "http://www.share-site.example/tencent/callback";

	@Override
	protected String authorizeUrl() {
		return authorizeUrl + "?client_id=" + ShareConfig.TENCENT_APP_ID;
	}

	@Override
	protected String redirectUri() {
		return redirectUri;
	}

	@Override
	protected void onCode(final String code) {
		// The network post runs off the main thread. swapCode's setResult and finish are therefore
		// called from this worker thread.
		new Thread() {
			@Override
			public void run() {
				swapCode(code);
			}
		}.start();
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
		// Prefixing "?" lets Uri read a form-encoded body as a query. For example,
		// "access_token=t&expires_in=60&name=n" yields the extras t, "60" and uid n.
		Uri answer = Uri.parse("?" + response);
		if (response != null && answer.getQueryParameter("access_token") != null) {
			Intent intent = new Intent();
			intent.putExtra("access_token", answer.getQueryParameter("access_token"));
			intent.putExtra("expires_in", answer.getQueryParameter("expires_in"));
			// The uid extra carries the answer's name field.
			intent.putExtra("uid", answer.getQueryParameter("name"));
			setResult(1, intent);
		}
		// The screen closes whether or not a token came back.
		finish();
	}
}
