/*
 * Lists the books of one category on top of PagedListActivity. onCreate wires the list through
 * setUpList and calls reload, which fetches page 1; loadPage fills the book search address with
 * the category id and the current page. Tapping a book opens BookDetailActivity, and flings on the
 * container go to OneCategoryFlingListener.
 */
package com.gartetor.scholarship.ui;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.CateInfo;
import com.gartetor.widget.GestureRelativeLayout;

import app.scholarship.search.OneCategoryFlingListener;
import app.scholarship.search.SearchResultAdapter;
import app.session.UrlConfig;

import java.util.ArrayList;
import java.util.Map;

/**
 * The books of one category ("cateInfo" extra), a page at a time with a "more" row; a book opens
 * its detail.
 */
public class OneCategoryInfoAcitvity extends PagedListActivity implements AdapterView.OnItemClickListener {
	public CateInfo category;
	public ArrayList<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
	public SearchResultAdapter adapter;
	public ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scholar_category);
		category = getIntent().getParcelableExtra("cateInfo");
		((TextView) findViewById(R.id.tvTitle)).setText(category.name);
		((GestureRelativeLayout) findViewById(R.id.grlContainer)).setGestureDetector(
				new GestureDetector(this, new OneCategoryFlingListener(this, this)));
		listView = (ListView) findViewById(R.id.lvContent);
		adapter = new SearchResultAdapter(this, results);
		adapter.setType(adapter.TYPE_BOOK);
		// Must come before reload, which uses the rows, adapter and "more" row set here.
		setUpList(listView, results, adapter);
		listView.setOnItemClickListener(this);
		reload();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past the rows belong to the "more" footer, which PagedListActivity's
		// onClick handles.
		if (position >= results.size()) {
			return;
		}
		BookDetailActivity.open(this, (SearchResultInfo) results.get(position).get("resultInfo"));
	}

	public void loadPage() {
		// page starts at 1 in reload and grows with each "more".
		loadInBackground(String.format(UrlConfig.bookSearchUrl, category.id, page));
	}
}
