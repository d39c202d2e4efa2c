/*
 * Hosts a single ObriBexHostFragment in the activity's content view.
 */
package com.gartetor.ui;

import android.os.Bundle;

import app.base.BaseFragmentActivity;
import app.obribex.ui.ObriBexHostFragment;

/**
 * The home grid's subject-video entry (home_subject_video), which HomeFragment starts with no extras:
 * the micro-lectures (ObriBexHostFragment), whose player calls them "tittlevideo".
 */
public class TittleVideoActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start. After recreation the fragment manager restores the fragment
		// itself, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, ObriBexHostFragment.newInstance()).commit();
		}
	}
}
