package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.widget.MySpinner;

import app.animation.ScholarshipJsonParser;
import app.scholarship.search.SearchResultAdapter;
import app.scholarship.search.SearchSpinnerListener;
import app.session.UrlConfig;
import app.util.AppLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Book search results for the keyword in "searchKeyWord", filtered by field, sort order and
 * language (Chinese or foreign books), one page at a time with a "more" row.
 */
public class SearchBookActivity extends Activity implements View.OnClickListener {
	public String logTag = SearchBookActivity.class.getSimpleName();

	public MySpinner allFieldSpinner, relationSpinner, languageSpinner;
	public View allFieldFilter, relationFilter, languageFilter;
	public View currentFilter;
	public int allFieldIndex, relationIndex, languageIndex;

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
		moreButton = new Button(this);
		moreButton.setText(R.string.load_more);
		moreButton.setOnClickListener(this);
		resultList.addFooterView(moreButton);
		adapter = new SearchResultAdapter(this, results);
		adapter.setType(adapter.TYPE_BOOK);
		resultList.setAdapter(adapter);

		setSpinnerItems(allFieldSpinner, R.array.all_field_bookch);
		setSpinnerItems(relationSpinner, R.array.relation_book);
		setSpinnerItems(languageSpinner, R.array.language_book);
		SearchSpinnerListener listener = new SearchSpinnerListener(this);
		allFieldSpinner.setOnItemSelectedListener(listener);
		relationSpinner.setOnItemSelectedListener(listener);
		languageSpinner.setOnItemSelectedListener(listener);
		search();
	}

	public void setSpinnerItems(MySpinner spinner, int arrayId) {
		spinner.setItems(getResources().getStringArray(arrayId));
	}

	/**
	 * Searches again from the first page with the current filters.
	 */
	public void search() {
		page = 1;
		hitCount = 0;
		results.clear();
		adapter.notifyDataSetChanged();
		loadPage();
	}

	@Override
	public void onClick(View v) {
		if (v == moreButton) {
			page++;
			loadPage();
		}
	}

	/**
	 * Chinese books come from the book domain, foreign ones from the foreign-book search.
	 */
	public String buildUrl(int page) {
		String base = languageIndex == 0 ? UrlConfig.bookSearchTypeUrl : UrlConfig.fBookSearchUrl;
		String sw = keyword;
		try {
			sw = URLEncoder.encode(keyword, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return base + "&sw=" + sw + "&Field=" + allFieldIndex + "&Sort=" + relationIndex + "&Pages=" + page;
	}

	public void loadPage() {
		moreButton.setVisibility(View.GONE);
		final String url = buildUrl(page);
		AppLog.info(logTag, url);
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
