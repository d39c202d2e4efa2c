/*
 * Shows the intent's title and hosts a BookListFragment that receives the intent's extras
 * unchanged as its arguments, while a fling detector watches every touch on the screen.
 */
package com.gartetor.bookstore.ui;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import com.gartetor.bookstore.R;

import app.base.BaseFragmentActivity;
import app.bookstore.home.BookCateFlingListener;
import app.bookstore.home.BookListFragment;

/**
 * The books of one category or series, listed by BookListFragment from the intent's searchUrl
 * with keyWord or seriesId.
 */
public class BookCateDetailInfoActivity extends BaseFragmentActivity {

	public GestureDetector gestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_cate_detail);
		((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
		gestureDetector = new GestureDetector(this, new BookCateFlingListener(this, this));
		// Added only on first creation; after recreation the fragment manager restores the
		// fragment itself, and adding again would stack a second list.
		if (savedInstanceState == null) {
			BookListFragment fragment = new BookListFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event first, but super's result is returned, so the list and
		// other views still receive the touch.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
