/*
 * Search screen whose results are RecommendListFragment pages loaded with the typed keyword in
 * mode 1; a results fragment already shown is reloaded in place, otherwise a new one is switched
 * in.
 */
package com.gartetor.ui;

import app.course.download.RecommendListFragment;
import app.scholarship.search.SearchActivity;

import android.support.v4.app.Fragment;

import com.gartetor.R;

public class OpenCourseSearchActivity extends SearchActivity {

	@Override
	public String getSearchHint() {
		return "输入检索词";
	}

	@Override
	public void onResult(String keyWord) {
		super.onResult(keyWord);
		if(fragment instanceof RecommendListFragment){
			((RecommendListFragment)fragment).reload(keyWord, 1);
		}else{
			Fragment f = RecommendListFragment.newInstance(keyWord, 1);
			switchFragment(f);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
	
}
