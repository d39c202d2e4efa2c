/*
 * A search screen that routes a submitted query by the inherited channel field. The paper-book
 * channel opens NPCommonListFragmentActivity, the OPDS channel opens either an OPDS result screen
 * or hands a formatted search path back to the caller, and the audio channel opens
 * AudioSearchResultActivity. An "isSearchOut" extra bypasses routing and finishes with a result.
 * The hint comes from a "hint" extra when present, otherwise from a channel-specific string.
 */
package com.gartetor.ui;

import app.ApiUrls;
import app.opds.LibrarySetup;
import app.scholarship.search.SearchActivity;

import android.content.Intent;
import android.os.Bundle;

import com.gartetor.R;
import com.gartetor.bookstore.document.OpdsLibraryInfo;
import com.gartetor.bookstore.ui.SearchOpdsResultActivity;
import com.gartetor.ui.contentcenter.NPCommonListFragmentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ContentSearchActivity extends SearchActivity {
	/**
	 * These are compared against the inherited channel. Any other value gets the ebook hint and no
	 * routing after super.onResult.
	 */
	public static final int CHANNEL_NBOOK = 8;
	public static final int CHANNEL_NP = 9;
	public static final int CHANNEL_AUDIO = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getSearchHint() {
		String hint = getIntent().getStringExtra("hint");
		if(hint!=null){
			return hint;
		}
		int resId = R.string.hint_search_ebook;
		if (channel == ContentSearchActivity.CHANNEL_NP) {
			resId = R.string.hint_search_paper_book;
		} else if (channel == ContentSearchActivity.CHANNEL_AUDIO) {
			resId = R.string.hint_search_audio;
		}else if (channel == ContentSearchActivity.CHANNEL_NBOOK) {
			resId = R.string.hint_search_opds;
		}
		return getString(resId);
	}

	@Override
	public void onResult(String result) {
		super.onResult(result);

		boolean isSearchOut = getIntent().getBooleanExtra("isSearchOut", false);
		if (isSearchOut) {
			finishWithResult(true);
		} else {
			String keyword = null;
			try {
				// The keyword is sent URL-encoded, so "a b" becomes "a+b". It stays null if the
				// encoding throws.
				keyword = URLEncoder.encode(result, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (channel == CHANNEL_NP) {
				// 纸本搜索
				startNpList(keyword, ApiUrls.npSearchUrl);
			} else if (channel == CHANNEL_NBOOK) {
				// opds 搜索
				searchOpds(keyword);
			} else if (channel == CHANNEL_AUDIO) {
				startAudioSearch(keyword);
			}
		}
	}

	private void startAudioSearch(String keyword) {
		Intent intent = new Intent(this, AudioSearchResultActivity.class);
		intent.putExtra("keyWord", keyword);

		launchWithPath(intent, ApiUrls.searchAudiosUrl);
	}

	private void searchOpds(String keyword) {
		Intent data = getIntent();
		// The "lib" extra must be present; without it getSearchUrl throws a NullPointerException.
		OpdsLibraryInfo lib = data.getParcelableExtra("lib");
		String searchUrl = lib.getSearchUrl();

		int libraryType = LibrarySetup.getLibraryType(lib);
		// A positive library type opens SearchOpdsResultActivity. Otherwise searchUrl is used as a
		// format template, so "search?q=%s" with "a+b" returns "search?q=a+b" as searchPath with
		// RESULT_OK.
		if(libraryType>0){
			Intent intent = new Intent(this, SearchOpdsResultActivity.class);
			intent.putExtra("channel", channel);
			intent.putExtra("lib", lib);
			intent.putExtra("keyWord", keyword);
			launchWithPath(intent, searchUrl);
		}else{
			String fURL = String.format(searchUrl, keyword);		
	        Intent intent = new Intent();
	        intent.putExtra("searchPath", fURL);
	        setResult(RESULT_OK, intent);        
	        finish();
		}
	}

	private void startNpList(String keyword, String path) {
		Intent intent = new Intent(this, NPCommonListFragmentActivity.class);
		Bundle bundle = new Bundle();
		// The request URL in the bundle and the launch path both come from ApiUrls.npSearchUrl,
		// and isSearch marks the list as search results.
		bundle.putString("requestUrl", ApiUrls.npSearchUrl);
		bundle.putString("keyWord", keyword);
		bundle.putBoolean("isSearch", true);
		intent.putExtra("bundle", bundle);
		launchWithPath(intent, ApiUrls.npSearchUrl);
	}
}
