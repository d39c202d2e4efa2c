/*
 * Lists the books from an ISBN lookup passed in as parcelables. Each book is wrapped in a
 * one-entry map for SearchResultAdapter. A tap opens BookDetailActivity with that book.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;

import app.scholarship.search.SearchResultAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The books an ISBN lookup found ("searchResults"); a book opens its detail.
 */
public class ISBNSearchBookListActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Each row is a map with the single key "resultInfo" holding one SearchResultInfo, in the
	 * order received.
	 */
	public ArrayList<Map<String, Object>> results = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.isbn_search_book_list);
		ArrayList<SearchResultInfo> infos = getIntent().getParcelableArrayListExtra("searchResults");
		// An empty extra list leaves the screen with no rows.
		for (SearchResultInfo info : infos) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("resultInfo", info);
			results.add(row);
		}
		SearchResultAdapter adapter = new SearchResultAdapter(this, results);
		adapter.setType(adapter.TYPE_BOOK_WITH_ISBN);
		ListView list = (ListView) findViewById(R.id.lvResults);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, BookDetailActivity.class);
		// Source type 1 plus the tapped row's SearchResultInfo is what BookDetailActivity receives
		// from this screen.
		intent.putExtra(BookDetailActivity.KEY_SOURCE_TYPE, 1);
		intent.putExtra(BookDetailActivity.KEY_SEARCH_RESULT_INFO, (SearchResultInfo) results.get(position).get("resultInfo"));
		startActivity(intent);
	}
}
