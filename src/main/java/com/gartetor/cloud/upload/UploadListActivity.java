/*
 * Hosts UploadListFragment in fragmentContainer, with the intent's extras as its arguments.
 */
package com.gartetor.cloud.upload;

import android.os.Bundle;

import app.base.BaseFragmentActivity;
import app.upload2.UploadListFragment;

import com.gartetor.R;

/**
 * The list of cloud uploads, with their progress.
 */
public class UploadListActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_fragment);
		// Skipped when a saved state exists, because the fragment manager has already brought the
		// earlier fragment back.
		if (savedInstanceState == null) {
			UploadListFragment fragment = new UploadListFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
		}
	}
}
