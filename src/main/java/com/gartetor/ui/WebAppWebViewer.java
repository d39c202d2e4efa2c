/*
 * Specializes WebViewer with a title bar and a close button. It supplies its own layout, binds the
 * title and close views after the base views, and loads the page named by the launching Intent.
 */
package com.gartetor.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.document.WebViewerParams;

/**
 * Shows the page of a web app: the url and title come from the "webViewerParams" extra or from
 * the "url" and "title" extras; "useClientTool" 1 shows the bar that goes back to the first page.
 * The close button leaves the screen at once.
 */
public class WebAppWebViewer extends WebViewer {

	public TextView titleText;
	public View closeButton;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.web_app_web_viewer);
	}

	@Override
	public void injectViews() {
		// The base call must run first because it creates webView, which setToolbarVisible below
		// uses.
		super.injectViews();
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText(getIntent().getStringExtra("title"));
		closeButton = findViewById(R.id.close_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView.setToolbarVisible(getIntent().getIntExtra("useClientTool", 0) == 1);
	}

	@Override
	public void loadPage() {
		Intent intent = getIntent();
		WebViewerParams params = intent.getParcelableExtra("webViewerParams");
		// The parcel's title replaces the one set from the "title" extra in injectViews. Without a
		// parcel, only the plain "url" extra is loaded.
		if (params != null) {
			titleText.setText(params.getTitle());
			loadUrl(params.getUrl());
		} else {
			loadUrl(intent.getStringExtra("url"));
		}
	}
}
