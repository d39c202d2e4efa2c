/*
 * Searches journal categories for a keyword passed in the "searchKeyWord" extra and shows them in
 * a paged list. Each search runs on a SearchThread that builds a URL from the page, the user id
 * and the URL-encoded keyword, parses the results off the UI thread and posts them to
 * ResultHandler, which changes the list and adapter on the main thread. Stopping at the bottom of
 * the list requests the next page through a SHOW_MORE message, and tapping the language label
 * switches between two search URLs and restarts at page 1. Tapping a row opens
 * JourOneCategoryInfoActivity with that row's category info.
 */
package com.gartetor.scholarship.ui;

import app.base.BaseActivity;
import app.session.SessionManager;
import app.session.UrlConfig;
import app.animation.ScholarshipJsonParser;
import app.scholarship.search.CategoryListAdapter;
import app.scholarship.search.JournalNameFlingListener;
import app.util.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.JourCategoryInfo;
import com.gartetor.widget.GestureRelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchJouNameActivity extends BaseActivity implements
		AbsListView.OnScrollListener, View.OnClickListener {

	/*********************************************************************************
	 * 
	 * Variables
	 * 
	 *********************************************************************************/

	// Message codes of the result handler
	private interface HandlerCode {
		/**
		 * RESET_RESULT carries the total count in arg1 and the rows in obj, APPEND_RESULT carries
		 * only the rows, and SHOW_WAIT and SHOW_MORE carry nothing.
		 */
		int RESET_RESULT = 0;
		int SHOW_WAIT = 1;
		int SHOW_MORE = 2;
		int APPEND_RESULT = 3;
	}

	// Views
	public GestureRelativeLayout gestureLayout;
	public TextView titleView;
	public TextView languageView;
	public ListView listView;
	public View waitView;
	public View footerView;
	public RelativeLayout moreLayout;
	public Button moreButton;
	public RelativeLayout countLayout;
	public TextView countView;

	// Data
	public List<Map<String, Object>> resultList;
	/**
	 * The adapter wraps resultList itself, whose maps each hold a JourCategoryInfo under
	 * "categoryInfo", so handler changes to that list appear after notifyDataSetChanged.
	 */
	public CategoryListAdapter adapter;
	public String keyword;
	/**
	 * Total hits for the current search, written by the search thread and compared with the number
	 * of rows shown to decide whether another page exists.
	 */
	public int totalCount = 0;
	/**
	 * One-based page number formatted into the search URL; raised only by SHOW_MORE and reset to 1
	 * when the language changes.
	 */
	public int page = 1;

	// Threads
	public SearchThread searchThread;
	

	// Handler
	public ResultHandler handler;

	public GestureDetector gestureDetector;

	/**
	 * True from the moment a next-page load is triggered until APPEND_RESULT arrives, so further
	 * idle scroll states do not start another load meanwhile.
	 */
	public boolean loading = false;
	public boolean chineseSearch = true;

	/**
	 * Set by onScroll when the last row is visible and consumed by onScrollStateChanged once
	 * scrolling stops.
	 */
	public boolean atBottom = false;

	/*********************************************************************************
	 * 
	 * Overrides
	 * 
	 *********************************************************************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_journal_name);
		injectViews();
		handler = new ResultHandler();

		resultList = new ArrayList<Map<String, Object>>();
		adapter = new CategoryListAdapter(this, resultList);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new ResultItemClickListener());

		languageView.setOnClickListener(this);
		gestureDetector = new GestureDetector(this,
				new JournalNameFlingListener(this, this));
		gestureLayout.setGestureDetector(gestureDetector);

		titleView.setText(R.string.journal_search);
		keyword = getIntent().getStringExtra("searchKeyWord");
		// The first search replaces results, so the wait view is shown and the list cleared before
		// rows arrive.
		startSearch(false);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The footer counts in totalItemCount, so with first 8, visible 5 and total 13 the sum 13
		// matches and the footer row is on screen.
		if (visibleItemCount + firstVisibleItem == totalItemCount
				&& totalItemCount > 0) {
			atBottom = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading waits until the list stops, so one fling past the bottom triggers a single page
		// request instead of one per scroll event.
		if (scrollState == SCROLL_STATE_IDLE) {
			if (atBottom && !loading) {
				loading = true;
				atBottom = false;
				footerView.setVisibility(View.VISIBLE);
				moreLayout.setVisibility(View.VISIBLE);
				listView.setFooterDividersEnabled(true);
				// The request goes through the handler, where SHOW_MORE checks whether rows remain
				// before raising the page.
				handler.obtainMessage(HandlerCode.SHOW_MORE).sendToTarget();
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tvLanguage) {
			if (chineseSearch) {
				toggleLanguage();
			} else {
				toggleLanguage();
			}
		}
	}

	/*********************************************************************************
	 * 
	 * Helpers
	 * 
	 *********************************************************************************/

	public final void startSearch(boolean append) {
		// Cancelling does not stop the old thread's network call; it only makes that thread
		// discard its result after parsing, so a stale search never reaches the list.
		if (searchThread != null) {
			searchThread.setCancelled(true);
		}
		// The count line is hidden for a new search but stays visible while a further page is
		// appended.
		if (!append) {
			countLayout.setVisibility(View.GONE);
		}
		searchThread = new SearchThread(append);
		searchThread.start();
	}

	public final void injectViews() {
		gestureLayout = (GestureRelativeLayout) findViewById(R.id.grlContainer);
		titleView = (TextView) findViewById(R.id.tvTitle);

		languageView = (TextView) findViewById(R.id.tvLanguage);
		languageView.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.lvContent);
		waitView = findViewById(R.id.pbWait);

		// The footer is inflated without a parent and added to the list; with moreButton hidden it
		// only shows moreLayout's wait indicator while a page loads.
		footerView = LayoutInflater.from(this).inflate(
				R.layout.listview_footer_more, null);
		moreLayout = (RelativeLayout) footerView.findViewById(R.id.rlWaitMore);
		moreButton = (Button) footerView.findViewById(R.id.btnMore);
		listView.addFooterView(footerView);
		moreButton.setVisibility(View.GONE);
		moreLayout.setVisibility(View.GONE);

		countLayout = (RelativeLayout) findViewById(R.id.rlCount);
		countLayout.setVisibility(View.GONE);
		countView = (TextView) findViewById(R.id.tvCount);
	}

	public final void toggleLanguage() {
		chineseSearch = !chineseSearch;
		if (chineseSearch) {
			languageView.setText("语言/中文");
		} else {
			languageView.setText("语言/外文");
		}
		// Resetting page and loading lets the new language start at the first page even if a page
		// load was pending.
		page = 1;
		loading = false;
		if (moreLayout.getVisibility() == View.VISIBLE) {
			moreLayout.setVisibility(View.GONE);
		}

		startSearch(false);
	}

	class ResultItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions at or past the list size belong to the footer row, so they are ignored.
			if (position >= resultList.size()) {
				return;
			}
			Map<String, Object> data = resultList.get(position);
			JourCategoryInfo info = (JourCategoryInfo) data
					.get("categoryInfo");
			Intent intent = new Intent(SearchJouNameActivity.this,
					JourOneCategoryInfoActivity.class);
			intent.putExtra("jourCateInfo", info);
			intent.putExtra("language_chinese", chineseSearch);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
		}
	}

	class SearchThread extends Thread {
		public boolean cancelled = false;
		public boolean appendMode = false;

		public SearchThread(boolean appendMode) {
			this.appendMode = appendMode;
		}

		public void setCancelled(boolean cancelled) {
			this.cancelled = cancelled;
		}

		@Override
		public void run() {
			// In append mode the wait view is not shown and existing rows stay; otherwise
			// SHOW_WAIT clears them on the UI thread.
			if (!appendMode) {
				handler.obtainMessage(HandlerCode.SHOW_WAIT).sendToTarget();
			}
			ArrayList<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			try {
				String encodeName = URLEncoder.encode(keyword, "utf-8");
				int uid = SessionManager.getInstance().getUserId();
				String url;
				// chineseSearch true formats engMagSearchUrl and false formats
				// engMagSearchChorenUrl, each with page, user id and encoded keyword in that
				// order.
				if (chineseSearch) {
					url = String.format(UrlConfig.engMagSearchUrl, page, uid,
							encodeName);
				} else {
					url = String.format(UrlConfig.engMagSearchChorenUrl, page,
							uid, encodeName);
				}
				// The parser fills result with rows and its return value is kept as the total
				// count.
				int count = ScholarshipJsonParser.parseJourCategories(url,
						result);
				// Checked after the blocking parse, so a search replaced during the request posts
				// nothing and leaves totalCount untouched.
				if (cancelled) {
					return;
				}
				totalCount = count;
				if (appendMode) {
					handler.obtainMessage(HandlerCode.APPEND_RESULT, result)
							.sendToTarget();
				} else {
					handler.obtainMessage(HandlerCode.RESET_RESULT,
							totalCount, 0, result).sendToTarget();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerCode.SHOW_WAIT:
				waitView.setVisibility(View.VISIBLE);
				// Clearing here removes old rows while the wait view shows, before the new
				// search's RESET_RESULT arrives.
				resultList.clear();
				adapter.notifyDataSetChanged();
				break;
			case HandlerCode.RESET_RESULT:
				waitView.setVisibility(View.GONE);
				countLayout.setVisibility(View.VISIBLE);
				int resultCount = msg.arg1;
				countView.setText(getString(R.string.search_result_count,
						resultCount));
				appendResults((List<Map<String, Object>>) msg.obj);
				adapter.notifyDataSetChanged();
				if (totalCount == 0) {
					ToastUtils.showResource(SearchJouNameActivity.this,
							R.string.no_resource);
				}
				break;
			case HandlerCode.SHOW_MORE:
				// With totalCount 45 and 20 rows shown, page 2 is fetched; once all 45 rows are
				// shown no further request is made.
				if (resultList.size() < totalCount) {
					page++;
					startSearch(true);
				}
				break;
			case HandlerCode.APPEND_RESULT:
				appendResults((List<Map<String, Object>>) msg.obj);
				adapter.notifyDataSetChanged();
				loading = false;
				break;
			}
		}

		public final void appendResults(List<Map<String, Object>> data) {
			if (data != null) {
				resultList.addAll(data);
				// The posted list is emptied after its rows are copied, so the rows live only in
				// resultList.
				data.clear();
			}
			moreLayout.setVisibility(View.GONE);
			// Once every hit is shown, for example 45 of 45, the footer row is removed so the list
			// ends without a loading row.
			if (totalCount <= resultList.size()) {
				listView.removeFooterView(footerView);
			}
		}
	}
}
