/*
 * Base for lists filled a page at a time. A subclass calls setUpList once, then reload; its
 * loadPage builds an address from page and passes it to loadInBackground, which parses on a worker
 * thread and hands the rows to showPage on the UI thread. page, hitCount and rows are the state
 * the steps share, and the "more" row asks for the next page.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.scholarship.R;

import app.animation.ScholarshipJsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A list filled a page at a time in the background, with a "more" row under it; the screen says
 * how a page is loaded (loadPage), usually by handing its URL to loadInBackground.
 */
public abstract class PagedListActivity extends Activity implements View.OnClickListener {
	public int page;
	/**
	 * The total the last parse reported; compared with rows.size() to decide whether more pages
	 * remain.
	 */
	public int hitCount;
	public List<Map<String, Object>> rows;
	public BaseAdapter rowAdapter;
	public TextView countText;
	public Button moreButton;

	/**
	 * Puts the "more" row under the list and shows the rows through the adapter.
	 */
	public void setUpList(ListView list, List<Map<String, Object>> rows, BaseAdapter adapter) {
		this.rows = rows;
		rowAdapter = adapter;
		moreButton = new Button(this);
		moreButton.setText(R.string.load_more);
		moreButton.setOnClickListener(this);
		list.addFooterView(moreButton);
		list.setAdapter(adapter);
	}

	/**
	 * Starts again from the first page.
	 */
	public void reload() {
		page = 1;
		hitCount = 0;
		rows.clear();
		rowAdapter.notifyDataSetChanged();
		// Hidden while a page loads so it cannot be pressed twice for the same page.
		moreButton.setVisibility(View.GONE);
		loadPage();
	}

	@Override
	public void onClick(View v) {
		if (v == moreButton) {
			page++;
			moreButton.setVisibility(View.GONE);
			loadPage();
		}
	}

	public abstract void loadPage();

	/**
	 * A subclass can override how a page is parsed; the return value is taken as the total hit
	 * count.
	 */
	public int parsePage(String url, List<Map<String, Object>> pageRows) {
		return ScholarshipJsonParser.parseSearchResults(url, pageRows);
	}

	public void loadInBackground(final String url) {
		new Thread() {
			@Override
			public void run() {
				List<Map<String, Object>> pageRows = new ArrayList<Map<String, Object>>();
				showPage(parsePage(url, pageRows), pageRows);
			}
		}.start();
	}

	/**
	 * Adds a loaded page to the list (on the UI thread) and shows the "more" row while rows remain.
	 */
	public void showPage(final int count, final List<Map<String, Object>> pageRows) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Overwritten with each page's count, so the latest total decides.
				hitCount = count;
				rows.addAll(pageRows);
				rowAdapter.notifyDataSetChanged();
				if (countText != null) {
					countText.setText(getString(R.string.search_result_count, hitCount));
				}
				// If each page gives 20 rows and hitCount is 45, the row shows after pages 1 and 2
				// (20, 40 < 45) and hides after page 3 (45).
				moreButton.setVisibility(rows.size() < hitCount ? View.VISIBLE : View.GONE);
				onPageShown(pageRows);
			}
		});
	}

	/**
	 * Hook for subclasses, called after each page is added; does nothing here.
	 */
	public void onPageShown(List<Map<String, Object>> pageRows) {
	}
}
