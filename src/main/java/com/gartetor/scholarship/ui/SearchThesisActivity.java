package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.scholarship.R;

import app.animation.ScholarshipJsonParser;
import app.scholarship.search.SearchResultAdapter;
import app.session.UrlConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Thesis search results for the keyword in "searchKeyWord", one page at a time with a "more" row.
 */
public class SearchThesisActivity extends Activity implements View.OnClickListener {
	public String keyword;
	public int page;
	public int hitCount;
	public ArrayList<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
	public SearchResultAdapter adapter;
	public ListView resultList;
	public TextView countText;
	public Button moreButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_thesis);
		keyword = getIntent().getStringExtra("searchKeyWord");
		countText = (TextView) findViewById(R.id.tvCount);
		resultList = (ListView) findViewById(R.id.lvResults);
		moreButton = new Button(this);
		moreButton.setText(R.string.load_more);
		moreButton.setOnClickListener(this);
		resultList.addFooterView(moreButton);
		adapter = new SearchResultAdapter(this, results);
		adapter.setType(adapter.TYPE_THESIS);
		resultList.setAdapter(adapter);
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
		String sw = keyword;
		try {
			sw = URLEncoder.encode(keyword, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final String url = String.format(UrlConfig.thesisSearchUrl, sw) + page;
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
						countText.setText(getString(R.string.search_result_count, hitCount));
						moreButton.setVisibility(results.size() < hitCount ? View.VISIBLE : View.GONE);
					}
				});
			}
		}.start();
	}
}
