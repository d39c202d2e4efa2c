/*
 * Shows a CloudFileListFragment full screen and passes the starting intent's extras to it
 * unchanged as its arguments.
 */
package com.gartetor.cloud;

import android.os.Bundle;

import app.base.BaseFragmentActivity;
import com.gartetor.R;
import app.cloud.disk.CloudFileListFragment;

/**
 * Shows one disk or folder; the intent's extras ("disk", "isDisk", "diskId") are the fragment's
 * arguments.
 */
public class CloudFileActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_fragment);
		// After recreation the fragment manager restores the fragment itself, so adding it only on
		// a fresh start avoids a second copy.
		if (savedInstanceState == null) {
			CloudFileListFragment fragment = new CloudFileListFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
		}
	}
}
