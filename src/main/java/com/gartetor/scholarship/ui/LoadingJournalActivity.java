/*
 * Lists the article titles of one journal issue. onCreate shows the issue name, binds titles to a
 * plain list adapter and fetches the issue's address on a worker thread. An empty result goes to
 * LoadingJournalHandler as message 0; otherwise the titles are appended and the spinner hidden on
 * the UI thread, the only thread that touches titles.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.JourCatalogInfo;

import app.animation.ScholarshipJsonParser;
import app.scholarship.search.LoadingJournalHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the contents of a journal issue ("catalog" extra) and lists its articles; when nothing
 * can be fetched LoadingJournalHandler reports it and closes the screen.
 */
public class LoadingJournalActivity extends Activity {
	public JourCatalogInfo catalog;
	public List<String> titles = new ArrayList<String>();
	public ArrayAdapter<String> adapter;
	public LoadingJournalHandler handler = new LoadingJournalHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_journal);
		catalog = getIntent().getParcelableExtra("catalog");
		((TextView) findViewById(R.id.tvTitle)).setText(catalog.getName());
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles);
		((ListView) findViewById(R.id.lvContent)).setAdapter(adapter);
		new Thread() {
			@Override
			public void run() {
				final List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
				// The count parseSearchResults returns is not used; only the filled list counts.
				ScholarshipJsonParser.parseSearchResults(catalog.url, results);
				// With nothing parsed the spinner stays and LoadingJournalHandler decides what
				// follows.
				if (results.isEmpty()) {
					handler.sendEmptyMessage(0);
					return;
				}
				// titles backs the adapter, so it is filled and the adapter notified only on the
				// UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						findViewById(R.id.pbWait).setVisibility(View.GONE);
						for (Map<String, Object> result : results) {
							titles.add(((SearchResultInfo) result.get("resultInfo")).getTitle());
						}
						adapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}
}
