/*
 * Shows book search results, rebuilding the request from three spinner indices each time a search
 * runs. onCreate wires the list and spinners, then search() starts the first page through the
 * PagedListActivity base. loadPage, which the base class declares, builds the URL for the current
 * page and loads it in the background. buildUrl reads allFieldIndex, relationIndex and
 * languageIndex when it is called, so any change made to them before the next search() applies to
 * it.
 */
package com.gartetor.scholarship.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.widget.MySpinner;

import app.scholarship.search.SearchResultAdapter;
import app.scholarship.search.SearchSpinnerListener;
import app.session.UrlConfig;
import app.util.AppLog;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Book search results for the keyword in "searchKeyWord", filtered by field, sort order and
 * language (Chinese or foreign books), one page at a time with a "more" row.
 */
public class SearchBookActivity extends PagedListActivity {
	public String logTag = SearchBookActivity.class.getSimpleName();

	public MySpinner allFieldSpinner, relationSpinner, languageSpinner;
	public View allFieldFilter, relationFilter, languageFilter;
	public View currentFilter;
	public int allFieldIndex, relationIndex, languageIndex;

	public String keyword;
	public ArrayList<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
	public SearchResultAdapter adapter;
	public ListView resultList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_book);
		keyword = getIntent().getStringExtra("searchKeyWord");
		allFieldFilter = findViewById(R.id.llAllField);
		relationFilter = findViewById(R.id.llRelation);
		languageFilter = findViewById(R.id.llLanguage);
		allFieldSpinner = (MySpinner) findViewById(R.id.spAllField);
		relationSpinner = (MySpinner) findViewById(R.id.spRelation);
		languageSpinner = (MySpinner) findViewById(R.id.spLanguage);
		countText = (TextView) findViewById(R.id.tvCount);
		resultList = (ListView) findViewById(R.id.lvResults);
		adapter = new SearchResultAdapter(this, results);
		adapter.setType(adapter.TYPE_BOOK);
		setUpList(resultList, results, adapter);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openDetail(position);
			}
		});

		setSpinnerItems(allFieldSpinner, R.array.all_field_bookch);
		setSpinnerItems(relationSpinner, R.array.relation_book);
		setSpinnerItems(languageSpinner, R.array.language_book);
		SearchSpinnerListener listener = new SearchSpinnerListener(this);
		allFieldSpinner.setOnItemSelectedListener(listener);
		relationSpinner.setOnItemSelectedListener(listener);
		languageSpinner.setOnItemSelectedListener(listener);
		search();
	}

	/**
	 * A result opens its book's detail.
	 */
	public void openDetail(int position) {
		// Positions at or past the data rows, such as the "more" row, are ignored.
		if (position >= results.size()) {
			return;
		}
		BookDetailActivity.open(this, (SearchResultInfo) results.get(position).get("resultInfo"));
	}

	public void setSpinnerItems(MySpinner spinner, int arrayId) {
		spinner.setItems(getResources().getStringArray(arrayId));
	}

	/**
	 * Searches again from the first page with the current filters.
	 */
	public void search() {
		reload();
	}

	/**
	 * Chinese books come from the book domain, foreign ones from the foreign-book search.
	 */
	public String buildUrl(int page) {
		// Index 0 means Chinese books; any other index uses the foreign-book search.
		String base = languageIndex == 0 ? UrlConfig.bookSearchTypeUrl : UrlConfig.fBookSearchUrl;
		String sw = NetworkUtils.encodeParam(keyword);
		// The spinner positions go out unchanged as numbers; for example allFieldIndex 2,
		// relationIndex 1 and page 3 append &Field=2&Sort=1&Pages=3 after the encoded keyword.
		return base + "&sw=" + sw + "&Field=" + allFieldIndex + "&Sort=" + relationIndex + "&Pages=" + page;
	}

	public void loadPage() {
		String url = buildUrl(page);
		// Each page's full URL is logged before loading.
		AppLog.info(logTag, url);
		loadInBackground(url);
	}
}
