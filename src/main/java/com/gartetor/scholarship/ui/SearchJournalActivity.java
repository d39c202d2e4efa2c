/*
 * Shows journal-article results for a keyword and leaves paging to PagedListActivity. onCreate
 * sets up the list and spinners and calls refreshSearch, and loadPage builds the current page's
 * URL from the three filter indices. The static open is also how ResourceChannelActivity opens a
 * found article, so JournalDetailActivity gets a SearchResultInfo under "searchResultInfo" from
 * both callers.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.widget.MySpinner;

import app.scholarship.search.SearchResultAdapter;
import app.scholarship.search.SearchJournalSpinnerListener;
import app.session.SessionManager;
import app.session.UrlConfig;
import app.util.AppLog;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Journal article search results for the keyword in "searchKeyWord", filtered by field, sort
 * order and language (Chinese or foreign journals), one page at a time with a "more" row.
 */
public class SearchJournalActivity extends PagedListActivity {
	public String logTag = SearchJournalActivity.class.getSimpleName();

	public MySpinner fieldSpinner, typeSpinner, languageSpinner;
	public View fieldFilter, typeFilter, languageFilter;
	public View currentFilter;
	/**
	 * Read by buildUrl each time it is called, so the next refreshSearch uses their current
	 * values.
	 */
	public int fieldIndex, typeIndex, languageIndex;

	public String keyword;
	public ArrayList<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
	public SearchResultAdapter adapter;
	public ListView resultList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_journal);
		keyword = getIntent().getStringExtra("searchKeyWord");
		fieldFilter = findViewById(R.id.llField);
		typeFilter = findViewById(R.id.llType);
		languageFilter = findViewById(R.id.llLanguage);
		fieldSpinner = (MySpinner) findViewById(R.id.spField);
		typeSpinner = (MySpinner) findViewById(R.id.spType);
		languageSpinner = (MySpinner) findViewById(R.id.spLanguage);
		countText = (TextView) findViewById(R.id.tvCount);
		resultList = (ListView) findViewById(R.id.lvResults);
		adapter = new SearchResultAdapter(this, results);
		adapter.setType(adapter.TYPE_JOURNAL);
		setUpList(resultList, results, adapter);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openDetail(position);
			}
		});

		// The sort spinner reuses the book sort choices.
		setSpinnerItems(fieldSpinner, R.array.all_field_journalch);
		setSpinnerItems(typeSpinner, R.array.relation_book);
		setSpinnerItems(languageSpinner, R.array.language_book);
		SearchJournalSpinnerListener listener = new SearchJournalSpinnerListener(this);
		fieldSpinner.setOnItemSelectedListener(listener);
		typeSpinner.setOnItemSelectedListener(listener);
		languageSpinner.setOnItemSelectedListener(listener);
		refreshSearch();
	}

	/**
	 * An article opens its detail.
	 */
	public void openDetail(int position) {
		// Positions at or past the data rows, such as the "more" row, are ignored.
		if (position >= results.size()) {
			return;
		}
		open(this, (SearchResultInfo) results.get(position).get("resultInfo"));
	}

	/** Opens the detail of a found article. */
	public static void open(Activity activity, SearchResultInfo info) {
		activity.startActivity(new Intent(activity, JournalDetailActivity.class).putExtra("searchResultInfo", info));
	}

	public void setSpinnerItems(MySpinner spinner, int arrayId) {
		spinner.setItems(getResources().getStringArray(arrayId));
	}

	/**
	 * Searches again from the first page with the current filters.
	 */
	public void refreshSearch() {
		reload();
	}

	/**
	 * Chinese journals come from the journal domain (for the user's unit), foreign ones from the
	 * foreign-journal search.
	 */
	public String buildUrl(int page) {
		// Index 0 formats the unit search URL with the current user's id, read on every call; any
		// other language uses the foreign-journal URL as it is.
		String base = languageIndex == 0
				? String.format(UrlConfig.journalUnitSearchUrl, SessionManager.getInstance().getUserId())
				: UrlConfig.fJournalSearchUrl;
		String sw = NetworkUtils.encodeParam(keyword);
		// For example, fieldIndex 1, typeIndex 0 and page 2 append &Field=1&Sort=0&Pages=2 after
		// the encoded keyword.
		return base + "&sw=" + sw + "&Field=" + fieldIndex + "&Sort=" + typeIndex + "&Pages=" + page;
	}

	public void loadPage() {
		String url = buildUrl(page);
		AppLog.info(logTag, url);
		loadInBackground(url);
	}
}
