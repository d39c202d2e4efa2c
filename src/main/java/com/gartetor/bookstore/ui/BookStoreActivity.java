/*
 * Hosts one of three fragments in R.id.content, with the matching tab selected, and serves as
 * their listener. The hot and recommended lists report onDataReady to hide the loading view, and
 * the library tab reports its progress through showProgress. Selections open a book's detail or a
 * book list screen, always with the same slide transition.
 */
package com.gartetor.bookstore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.BookInfo;

import app.api.ApiUrls;
import app.base.BaseFragmentActivity;
import app.bookstore.home.HotBookFragment;
import app.bookstore.home.OpdsLibraryFragment;
import app.bookstore.home.RecommendBookFragment;
import app.opds.model.OpdsBookEntry;
import app.opds.model.OpdsEntry;
import app.opds.model.OpdsFeed;

/**
 * 书店: tabs for the hot books, the recommended books and the OPDS libraries.
 */
public class BookStoreActivity extends BaseFragmentActivity implements View.OnClickListener,
		HotBookFragment.HotBookListener, RecommendBookFragment.RecommendListener, OpdsLibraryFragment.ProgressListener {

	public View tabHot;
	public View tabRecommend;
	public View tabLibrary;
	public View loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_store);
		tabHot = findViewById(R.id.tabHot);
		tabRecommend = findViewById(R.id.tabRecommend);
		tabLibrary = findViewById(R.id.tabLibrary);
		loadingView = findViewById(R.id.pbLoading);
		tabHot.setOnClickListener(this);
		tabRecommend.setOnClickListener(this);
		tabLibrary.setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		// Only on first creation; after recreation the fragment manager restores the fragment it
		// had.
		if (savedInstanceState == null) {
			showFragment(HotBookFragment.newInstance(), tabHot);
		}
	}

	/**
	 * Exactly one tab ends up selected. The loading view shows for the hot and recommended tabs
	 * until onDataReady and is hidden for the library tab, which drives it through showProgress.
	 * Every call replaces the content with a new fragment.
	 */
	public void showFragment(Fragment fragment, View tab) {
		tabHot.setSelected(tab == tabHot);
		tabRecommend.setSelected(tab == tabRecommend);
		tabLibrary.setSelected(tab == tabLibrary);
		loadingView.setVisibility(tab == tabLibrary ? View.GONE : View.VISIBLE);
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		if (v == tabHot) {
			showFragment(HotBookFragment.newInstance(), tabHot);
		} else if (v == tabRecommend) {
			showFragment(RecommendBookFragment.newInstance(), tabRecommend);
		} else if (v == tabLibrary) {
			showFragment(OpdsLibraryFragment.newInstance(), tabLibrary);
		} else {
			// The back button is the only other view registered here, so it closes the screen.
			finish();
		}
	}

	@Override
	public void onDataReady() {
		loadingView.setVisibility(View.GONE);
	}

	/** The library tab's feed check shows the loading view while it runs. */
	@Override
	public void showProgress(boolean show, String message) {
		loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** A book opens its detail; a series of the recommended books opens its book list. */
	@Override
	public void onBookSelected(OpdsEntry book) {
		Intent intent;
		if (book instanceof BookInfo) {
			intent = new Intent(this, OpdsBookDetailActivity.class);
			intent.putExtra("bookInfo", (BookInfo) book);
		} else {
			// Any entry that is not a BookInfo must be an OpdsBookEntry, because the cast below
			// requires it; its id is passed as the series id.
			intent = new Intent(this, BookCateDetailInfoActivity.class);
			intent.putExtra("title", book.getTitle());
			intent.putExtra("searchUrl", ApiUrls.seriesBooksUrl());
			intent.putExtra("seriesId", ((OpdsBookEntry) book).id);
		}
		startActivity(intent);
		// Applied right after startActivity, so the new screen slides in from the right.
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}

	/** A hot category's "more" lists its books by the category id the feed carries in count. */
	@Override
	public void onCategorySelected(OpdsFeed category) {
		Intent intent = new Intent(this, BookCateDetailInfoActivity.class);
		intent.putExtra("title", category.name);
		intent.putExtra("searchUrl", ApiUrls.hotBooksPageUrl());
		intent.putExtra("seriesId", category.count);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}
}
