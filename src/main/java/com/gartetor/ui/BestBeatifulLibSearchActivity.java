/*
 * Library search screen: each submitted query ends in a SearchResultFragment carrying the keyword,
 * reusing the one on screen when present. Activity results are passed on to that fragment.
 */
package com.gartetor.ui;

import com.gartetor.R;
import app.library.gallery.SearchResultFragment;
import app.scholarship.search.SearchActivity;

import android.content.Intent;

public class BestBeatifulLibSearchActivity extends SearchActivity {
	public SearchResultFragment searchFragment = null;

	@Override
	public void onResult(String result) {
		super.onResult(result);
		// Reuse keeps the current result list in place; otherwise a new fragment is swapped in
		// before the keyword is set.
		if (fragment instanceof SearchResultFragment) {
			searchFragment = (SearchResultFragment) this.fragment;
		} else {
			searchFragment = SearchResultFragment.newInstance();
			switchFragment(searchFragment);
		}
		searchFragment.setKeyword(result);
	}

	@Override
	public String getSearchHint() {
		return this.getString(R.string.share_library_search_hint);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// searchFragment is set in onResult, so results are forwarded only after a search has
		// shown a SearchResultFragment.
		if (fragment instanceof SearchResultFragment) {
			searchFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
