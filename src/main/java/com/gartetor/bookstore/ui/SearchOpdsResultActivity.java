/*
 * Builds a result screen from its intent and hosts a BookListFragment that does the loading. The
 * activity itself only sets the title, passes the search or series arguments, and sends every
 * touch through a gesture detector before normal dispatch.
 */
package com.gartetor.bookstore.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.OpdsLibraryInfo;

import app.base.BaseFragmentActivity;
import app.bookstore.home.BookListFragment;
import app.bookstore.home.SearchResultGestureListener;

/**
 * Shows the books a library's search (keyWord, URL-encoded; the title shows it decoded) or a series
 * (seriesId) finds, in a BookListFragment; a right fling closes it.
 */
public class SearchOpdsResultActivity extends BaseFragmentActivity {

	public GestureDetector gestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_opds_result);
		OpdsLibraryInfo lib = getIntent().getParcelableExtra("lib");
		String keyWord = getIntent().getStringExtra("keyWord");
		// -1 means no series was given, so the screen is a keyword search.
		int seriesId = getIntent().getIntExtra("seriesId", -1);
		((TextView) findViewById(R.id.tvTitle)).setText(seriesId > -1 ? lib.getTitle() : Uri.decode(keyWord.replace('+', ' ')));
		gestureDetector = new GestureDetector(this, new SearchResultGestureListener(this, this));

		// On recreation the fragment manager restores the fragment, so a second one is not added.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putString("searchUrl", lib.getSearchUrl());
			args.putString("keyWord", keyWord);
			// True only when no series id was given. A seriesId of 0 counts as a series, and -1 as
			// a search.
			args.putBoolean("isSearch", seriesId < 0);
			args.putInt("seriesId", seriesId);
			BookListFragment fragment = new BookListFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.searchResultContainer, fragment).commit();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
