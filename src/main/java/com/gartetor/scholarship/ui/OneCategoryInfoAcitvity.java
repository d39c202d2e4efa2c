package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.CateInfo;
import com.gartetor.widget.GestureRelativeLayout;

import app.animation.ScholarshipJsonParser;
import app.scholarship.search.OneCategoryFlingListener;
import app.scholarship.search.SearchResultAdapter;
import app.session.UrlConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The books of one category ("cateInfo" extra), a page at a time with a "more" row.
 */
public class OneCategoryInfoAcitvity extends Activity implements View.OnClickListener {
	public CateInfo category;
	public int page;
	public int hitCount;
	public ArrayList<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
	public SearchResultAdapter adapter;
	public ListView listView;
	public Button moreButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scholar_category);
		category = getIntent().getParcelableExtra("cateInfo");
		((TextView) findViewById(R.id.tvTitle)).setText(category.name);
		((GestureRelativeLayout) findViewById(R.id.grlContainer)).setGestureDetector(
				new GestureDetector(this, new OneCategoryFlingListener(this, this)));
		listView = (ListView) findViewById(R.id.lvContent);
		moreButton = new Button(this);
		moreButton.setText(R.string.load_more);
		moreButton.setOnClickListener(this);
		listView.addFooterView(moreButton);
		adapter = new SearchResultAdapter(this, results);
		adapter.setType(adapter.TYPE_BOOK);
		listView.setAdapter(adapter);
		page = 1;
		loadPage();
	}

	@Override
	public void onClick(View v) {
		if (v == moreButton) {
			page++;
			loadPage();
		}
	}

	public void loadPage() {
		moreButton.setVisibility(View.GONE);
		final String url = String.format(UrlConfig.bookSearchUrl, category.id, page);
		new Thread() {
			@Override
			public void run() {
				final List<Map<String, Object>> pageResults = new ArrayList<Map<String, Object>>();
				final int count = ScholarshipJsonParser.parseSearchResults(url, pageResults);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hitCount = count;
						results.addAll(pageResults);
						adapter.notifyDataSetChanged();
						moreButton.setVisibility(results.size() < hitCount ? View.VISIBLE : View.GONE);
					}
				});
			}
		}.start();
	}
}
