/*
 * Shows one newspaper page in a WebClient with back and forward buttons. The page address comes
 * from the "url" extra or, failing that, is resolved from "jsonurl" on a worker thread and loaded
 * on the UI thread. url always holds the address loaded, which getShareBean shares; the buttons
 * are exposed to NewsPaperWebClient through static getters.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gartetor.scholarship.R;
import com.gartetor.ui.WebClient;

import app.animation.ScholarshipJsonParser;
import app.scholarship.search.NewsPaperWebClient;
import app.share.model.ShareBean;

/**
 * Shows one newspaper page: the "url" extra, or the first page that "jsonurl" names, with back and
 * forward buttons.
 */
public class NewsPaperWebViewer extends Activity implements View.OnClickListener {
	public String title;
	public String url;
	public WebClient webClient;
	public Button backButton, forwardButton;

	public static Button getBackButton(NewsPaperWebViewer viewer) {
		return viewer.backButton;
	}

	public static Button getForwardButton(NewsPaperWebViewer viewer) {
		return viewer.forwardButton;
	}

	/**
	 * The title serves as both subject and text; the url stays null until a resolved address has
	 * been loaded.
	 */
	public static ShareBean getShareBean(NewsPaperWebViewer viewer) {
		ShareBean bean = new ShareBean();
		bean.setSubject(viewer.title);
		bean.setContent(viewer.title);
		bean.setUrl(viewer.url);
		return bean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newspaper_web_viewer);
		title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.tvTitle)).setText(title);
		backButton = (Button) findViewById(R.id.btnBack);
		forwardButton = (Button) findViewById(R.id.btnForward);
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		webClient = new WebClient(this);
		webClient.setWebClientCallback(new NewsPaperWebClient(this));
		url = getIntent().getStringExtra("url");
		if (url != null) {
			webClient.loadUrl(url);
			// "jsonurl" is only read when no direct address was passed.
			return;
		}
		final String jsonUrl = getIntent().getStringExtra("jsonurl");
		new Thread() {
			@Override
			public void run() {
				final String pageUrl = ScholarshipJsonParser.parseFirstUrlDirect(jsonUrl);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Assigned on the UI thread, so sharing sees the address only once it has
						// started loading.
						url = pageUrl;
						webClient.loadUrl(url);
					}
				});
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// Each button acts only when the history allows that direction; forward is checked on the
		// underlying WebView and taken as one step.
		if (v == backButton && webClient.canGoBack()) {
			webClient.goBack();
		} else if (v == forwardButton && webClient.getWebView().canGoForward()) {
			webClient.goSteps(1);
		}
	}
}
