/*
 * Shows the journals of one category as a paged list built on PagedListActivity. onCreate hands
 * the list, its backing rows and the adapter to setUpList, then calls reload. loadPage and
 * parsePage supply this screen's address and parser to the base class's loading. A tap on a
 * journal row opens JourOneCategoryInfoActivity.
 */
package com.gartetor.scholarship.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.CateInfo;
import com.gartetor.widget.GestureRelativeLayout;

import app.animation.ScholarshipJsonParser;
import app.scholarship.search.CategoryFlingListener;
import app.scholarship.search.CategoryListAdapter;
import app.session.UrlConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The journals of one category ("cateInfo" extra), a page at a time with a "more" row; a journal
 * opens its info screen.
 */
public class JourOneCategoryActivity extends PagedListActivity implements AdapterView.OnItemClickListener {
	public CateInfo category;
	/**
	 * The adapter's rows; each is a map whose "categoryInfo" entry is the journal's Parcelable.
	 */
	public List<Map<String, Object>> journals = new ArrayList<Map<String, Object>>();
	public CategoryListAdapter adapter;
	public ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scholar_category);
		category = getIntent().getParcelableExtra("cateInfo");
		((TextView) findViewById(R.id.tvTitle)).setText(category.name);
		((GestureRelativeLayout) findViewById(R.id.grlContainer)).setGestureDetector(
				new GestureDetector(this, new CategoryFlingListener(this, this)));
		listView = (ListView) findViewById(R.id.lvContent);
		adapter = new CategoryListAdapter(this, journals);
		setUpList(listView, journals, adapter);
		listView.setOnItemClickListener(this);
		reload();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past the number of journals are not journals (such as the "more" row)
		// and are ignored.
		if (position >= journals.size()) {
			return;
		}
		Intent intent = new Intent(this, JourOneCategoryInfoActivity.class);
		intent.putExtra("jourCateInfo", (Parcelable) journals.get(position).get("categoryInfo"));
		// Always true here, so the info screen fetches years from journalMagInfoUrl.
		intent.putExtra("language_chinese", true);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}

	public void loadPage() {
		// The category id and the base class's current page number fill the list address, in that
		// order.
		loadInBackground(String.format(UrlConfig.engMagListUrl, category.id, page));
	}

	@Override
	public int parsePage(String url, List<Map<String, Object>> pageJournals) {
		// Fills pageJournals with the page's rows and returns the parser's int unchanged to the
		// base class.
		return ScholarshipJsonParser.parseJourCategories(url, pageJournals);
	}
}
