/*
 * Puts a CloudSearchFragment into fragmentContainer and gives it the intent's extras as its
 * arguments; these are null when the intent has none.
 */
package com.gartetor.cloud.search;

import android.os.Bundle;

import app.base.BaseFragmentActivity;
import app.search.ui.CloudSearchFragment;

import com.gartetor.R;

/**
 * Results of a cloud search; the intent's extras ("keyword", "searchType") are the fragment's arguments.
 */
public class CloudSearchResultActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_fragment);
		// A saved state means the fragment was already restored; adding it again would stack two
		// result lists.
		if (savedInstanceState == null) {
			CloudSearchFragment fragment = new CloudSearchFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
		}
	}
}
