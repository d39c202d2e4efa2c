/*
 * Hosts UploadSelectFragment in fragmentContainer and gives it the starting intent's extras as its
 * arguments.
 */
package com.gartetor.cloud.upload;

import android.os.Bundle;

import app.base.BaseFragmentActivity;
import app.upload2.UploadSelectFragment;

import com.gartetor.R;

/**
 * Picks shelf books to upload to the cloud disk.
 */
public class UploadActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_fragment);
		// The fragment is added only on the first creation; on recreation the restored one is
		// kept, so no duplicate appears.
		if (savedInstanceState == null) {
			UploadSelectFragment fragment = new UploadSelectFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
		}
	}
}
