/*
 * Lists book search results for the keyword in the "searchKeyWord" extra, one page at a time,
 * through the inherited paged-list steps. reload starts the load, loadPage builds the URL for the
 * current page from the keyword and the three filter indices, and onPageShown fetches covers for
 * each page as it is shown. The filter button sends the current indices to SearchFilterActivity
 * and fades in an overlay. onActivityResult fades the overlay out and, on RESULT_OK, stores the
 * returned indices and searches again.
 */
package com.gartetor.scholarship.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.widget.GestureRelativeLayout;

import app.cache.CachePaths;
import app.image.loader.ImageLoaderManager;
import app.scholarship.search.ResultsCoverLoadListener;
import app.scholarship.search.ResultsFlingFinishListener;
import app.scholarship.search.ResultsHideAnimationListener;
import app.scholarship.search.ResultsShowAnimationListener;
import app.scholarship.search.SearchResultAdapter;
import app.session.UrlConfig;
import app.util.AppLog;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Book results for "searchKeyWord" with their covers, a page at a time with a "more" row; the
 * filter button opens SearchFilterActivity (the list is dimmed meanwhile) and searches again with
 * what it returns.
 */
public class SearchResultsActivity extends PagedListActivity {
	/**
	 * Request code that onActivityResult checks to tell the filter screen's answer from other
	 * results.
	 */
	public static final int REQUEST_FILTER = 1;

	public String tag = SearchResultsActivity.class.getSimpleName();
	public String keyword;
	/**
	 * Filter choices; all are 0 until the filter screen returns. They go into the search URL and
	 * are sent back to the filter screen as its starting state.
	 */
	public int fieldIndex, typeIndex, languageIndex;
	public ArrayList<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
	public SearchResultAdapter resultAdapter;
	public ListView resultList;
	public View overlayView;
	public boolean popupShowing;

	public static void setPopupShowing(SearchResultsActivity activity, boolean showing) {
		activity.popupShowing = showing;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_results);
		keyword = getIntent().getStringExtra("searchKeyWord");
		((GestureRelativeLayout) findViewById(R.id.grlContainer)).setGestureDetector(
				new GestureDetector(this, new ResultsFlingFinishListener(this, this)));
		countText = (TextView) findViewById(R.id.tvCount);
		overlayView = findViewById(R.id.vOverlay);
		findViewById(R.id.btnFilter).setOnClickListener(this);
		resultList = (ListView) findViewById(R.id.lvResults);
		resultAdapter = new SearchResultAdapter(this, results);
		resultAdapter.setType(resultAdapter.TYPE_BOOK);
		// The list, the shared results list and the adapter are handed to the base class before
		// search() starts the first load.
		setUpList(resultList, results, resultAdapter);
		search();
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first; the branch below only acts on the filter button.
		super.onClick(v);
		if (v.getId() == R.id.btnFilter) {
			Intent intent = new Intent(this, SearchFilterActivity.class);
			intent.putExtra("fieldIndex", fieldIndex);
			intent.putExtra("typeIndex", typeIndex);
			intent.putExtra("languageIndex", languageIndex);
			// The overlay fades in while the filter screen opens and is faded out again in
			// onActivityResult.
			startActivityForResult(intent, REQUEST_FILTER);
			Animation show = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
			show.setAnimationListener(new ResultsShowAnimationListener(this));
			overlayView.startAnimation(show);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_FILTER) {
			return;
		}
		// The overlay fades out whatever the result code, so cancelling the filter also removes
		// the dimming.
		Animation hide = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
		hide.setAnimationListener(new ResultsHideAnimationListener(this));
		overlayView.startAnimation(hide);
		if (resultCode == RESULT_OK) {
			// A missing extra falls back to 0, the first choice of that filter.
			fieldIndex = data.getIntExtra("fieldIndex", 0);
			typeIndex = data.getIntExtra("typeIndex", 0);
			languageIndex = data.getIntExtra("languageIndex", 0);
			search();
		}
	}

	/**
	 * A new search is the inherited reload, which reuses the current keyword and filter fields.
	 */
	public void search() {
		reload();
	}

	public String buildUrl(int page) {
		// languageIndex 0 selects the book search URL; any other value selects the second base.
		// The parameters are appended with '&', so both bases must already hold a query part.
		// Example: fieldIndex 2, typeIndex 1 and page 3 give base + "&sw=<encoded
		// keyword>&Field=2&Sort=1&Pages=3".
		String base = languageIndex == 0 ? UrlConfig.bookSearchTypeUrl : UrlConfig.fBookSearchUrl;
		String sw = NetworkUtils.encodeParam(keyword);
		return base + "&sw=" + sw + "&Field=" + fieldIndex + "&Sort=" + typeIndex + "&Pages=" + page;
	}

	public void loadPage() {
		// page is the inherited page counter; the URL is logged under tag before the background
		// load starts.
		String url = buildUrl(page);
		AppLog.info(tag, url);
		loadInBackground(url);
	}

	@Override
	public void onPageShown(List<Map<String, Object>> pageResults) {
		// Covers are requested only for the rows of the page just shown, not for the whole list.
		loadCovers(pageResults);
	}

	/**
	 * Downloads the covers to where the list reads them (by resource id).
	 */
	public void loadCovers(List<Map<String, Object>> items) {
		for (Map<String, Object> item : items) {
			// Each row must carry its SearchResultInfo under "resultInfo".
			SearchResultInfo info = (SearchResultInfo) item.get("resultInfo");
			String path = CachePaths.getResourceCoverPath(info.getResourceId());
			// A row is skipped when it has no cover URL or when its resource id gives no cache
			// path.
			if (!TextUtils.isEmpty(info.getCoverUrl()) && path != null) {
				ImageLoaderManager.getInstance().loadImage(info.getCoverUrl(), new ResultsCoverLoadListener(this, path));
			}
		}
	}
}
