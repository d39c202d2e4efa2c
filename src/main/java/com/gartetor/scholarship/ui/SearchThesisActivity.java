package com.gartetor.scholarship.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.scholarship.R;

import app.scholarship.search.SearchResultAdapter;
import app.session.UrlConfig;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Thesis search results for the keyword in "searchKeyWord", one page at a time with a "more" row.
 */
public class SearchThesisActivity extends PagedListActivity {
	public String keyword;
	public ArrayList<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
	public SearchResultAdapter adapter;
	public ListView resultList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_thesis);
		keyword = getIntent().getStringExtra("searchKeyWord");
		countText = (TextView) findViewById(R.id.tvCount);
		resultList = (ListView) findViewById(R.id.lvResults);
		adapter = new SearchResultAdapter(this, results);
		adapter.setType(adapter.TYPE_THESIS);
		setUpList(resultList, results, adapter);
		reload();
	}

	public void loadPage() {
		String sw = NetworkUtils.encodeParam(keyword);
		loadInBackground(String.format(UrlConfig.thesisSearchUrl, sw) + page);
	}
}
