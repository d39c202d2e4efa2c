/*
 * Shows the address from the "gcUrl" extra in a WebView.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartetor.scholarship.R;

/**
 * The library's web search for an ISBN the portal has no book for ("gcUrl").
 */
public class ISBNSearchWebResult extends Activity {
	public WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.isbn_search_web_result);
		webView = (WebView) findViewById(R.id.wvResult);
		// With a WebViewClient set, pages the user follows load inside this WebView instead of
		// going to an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("gcUrl"));
	}
}
