/*
 * Shows audio search results: it wires a back button and a fixed title, then hosts an
 * AudioContentFragment that receives the search keyword from the launching intent. The fragment is
 * added only on first creation, since after recreation the fragment manager restores it. finish
 * adds a slide-out exit animation.
 */
package com.gartetor.ui;

import app.base.BaseFragmentActivity;

import android.os.Bundle;
import com.gartetor.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.ui.contentcenter.AudioContentFragment;

/**
 * 
 * @ explain:音频搜索结果
 * 
 */
public class AudioSearchResultActivity extends BaseFragmentActivity implements View.OnClickListener {
	public ImageView backButton;// 返回按钮
	public TextView titleView;// 标题
	public AudioContentFragment contentFragment;// 搜索列表

	/** 添加搜索结果列表 **/
	public final void addContentFragment() {
		// A missing extra yields null here, and that null is passed on to the fragment unchanged.
		String keyWord = getIntent().getStringExtra("keyWord");
		contentFragment = new AudioContentFragment();
		Bundle bundle = new Bundle();
		bundle.putString("keyWord", keyWord);
		bundle.putBoolean("isSearch", true);
		contentFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().add(R.id.content_container, contentFragment).commit();
	}

	@Override
	public void finish() {
		super.finish();
		// This call must follow super.finish() so that the animation replaces the default exit
		// transition.
		this.overridePendingTransition(R.anim.exit_normal, R.anim.exit_slide_out_right);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homelib_audio_search_result_activity);
		this.backButton = (ImageView) findViewById(R.id.back_btn);
		this.titleView = (TextView) findViewById(R.id.title);
		this.titleView.setText("搜索结果");
		this.backButton.setOnClickListener(this);
		// A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			addContentFragment();
		}
	}
}
