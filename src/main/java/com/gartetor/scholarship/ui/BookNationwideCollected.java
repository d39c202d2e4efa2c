/*
 * Lists the libraries holding a book, grouped by province, in an expandable list. onCreate wires
 * the adapter to two shared lists and posts message 1 to the CollectedHandler. A background thread
 * then parses the "url" extra into local lists and posts them as two what-2 messages. The handler
 * uses the static accessors to fill the shared lists, the adapter and the progress view on the UI
 * thread.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.gartetor.scholarship.R;

import app.animation.ScholarshipJsonParser;
import app.scholarship.search.CollectedBackClickListener;
import app.scholarship.search.CollectedFlingListener;
import app.scholarship.search.CollectedHandler;
import app.scholarship.search.ProvinceSchoolAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The libraries across the country that hold a book ("url"), by province.
 */
public class BookNationwideCollected extends Activity {
	/**
	 * Parallel to libraries: libraries.get(i) holds the names for provinces.get(i). The adapter
	 * keeps these same list objects.
	 */
	public final ArrayList<String> provinces = new ArrayList<String>();
	public final ArrayList<List<String>> libraries = new ArrayList<List<String>>();
	public ProvinceSchoolAdapter adapter;
	public View progressView;
	public GestureDetector gestureDetector;
	public final CollectedHandler handler = new CollectedHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_nationwide_collected);
		progressView = findViewById(R.id.pbLoading);
		adapter = new ProvinceSchoolAdapter(this, provinces, libraries);
		((ExpandableListView) findViewById(R.id.elvLibraries)).setAdapter(adapter);
		findViewById(R.id.btnBack).setOnClickListener(new CollectedBackClickListener(this));
		gestureDetector = new GestureDetector(this, new CollectedFlingListener(this, this));
		final String url = getIntent().getStringExtra("url");
		// Posted before the load thread starts, so it is handled before either result message.
		handler.obtainMessage(1).sendToTarget();
		new Thread() {
			@Override
			public void run() {
				ArrayList<String> names = new ArrayList<String>();
				ArrayList<List<String>> holders = new ArrayList<List<String>>();
				// The parser fills thread-local lists, so the adapter's lists are only touched on
				// the UI thread through the handler.
				ScholarshipJsonParser.parseProvinces(names, holders, url);
				// Both results use what 2 and differ only in arg1/arg2: 2 carries the per-province
				// holders, 1 the province names. The holders are posted first.
				handler.obtainMessage(2, 2, 2, holders).sendToTarget();
				handler.obtainMessage(2, 1, 1, names).sendToTarget();
			}
		}.start();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	public static View getProgressView(BookNationwideCollected collected) {
		return collected.progressView;
	}

	public static BaseExpandableListAdapter getListAdapter(BookNationwideCollected collected) {
		return collected.adapter;
	}

	/** The provinces, one group each. */
	public static void setPrimaryResults(BookNationwideCollected collected, ArrayList<String> names) {
		// Cleared and refilled in place rather than replaced, so the adapter built in onCreate
		// keeps seeing the new data.
		collected.provinces.clear();
		collected.provinces.addAll(names);
	}

	/** The libraries of each province, in the order of the provinces. */
	public static void setSecondaryResults(BookNationwideCollected collected, ArrayList<List<String>> holders) {
		collected.libraries.clear();
		collected.libraries.addAll(holders);
	}
}
