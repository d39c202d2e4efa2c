/*
 * Shows a ViewPager of three subscription tabs, all, region and hot, each a fragment that gets its
 * request URL in a "requestUrl" argument. onCreate builds the adapter, adds the tabs in that order
 * and starts at the middle of TabPagerAdapter.loopCount. A runnable posted to the pager styles the
 * tab strip later, and the static getters give it the strip and context.
 */
package com.gartetor.ui.contentcenter;

import app.ApiUrls;
import app.base.BaseFragmentActivity;
import app.contentcenter.ui.TabPagerAdapter;
import app.contentcenter.ui.TabStyleRunnable;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import com.gartetor.R;

public class ContentCenterNPTabActivity extends BaseFragmentActivity implements View.OnClickListener{

	public ViewPager viewPager;
	public TabPagerAdapter pagerAdapter;
	public PagerTitleStrip titleStrip;
	public Context context;
	
	public final String hotTitle = "热门";
	public final String allTitle = "全部";
	public final String regionTitle = "地区";

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
	}
	
	@Override
	public void onClick(View v) {
		// Only the done button is given this listener, so any click closes the screen.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(2131427506);
		findViewById(R.id.btnDone).setOnClickListener(this);
		titleStrip = (PagerTitleStrip) findViewById(2131297132);
		TextView tv_title = (TextView) findViewById(R.id.tvTitle);
		tv_title.setText(R.string.np_subscription_title);
		viewPager = (ViewPager) findViewById(R.id.pager);
		initTabPosition();
		pagerAdapter = new TabPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		loadAllTab();
		loadRegionTab();
		loadHotTab();
		viewPager.setCurrentItem(TabPagerAdapter.loopCount/2);
	}
	
	public final void initTabPosition() {
		// View.post defers the runnable until after onCreate returns, so it runs once the adapter
		// and all three tabs exist.
		viewPager.post(new TabStyleRunnable(this));
	}

	public final void loadAllTab() {
		Bundle argument = new Bundle();
		argument.putString("requestUrl", ApiUrls.showAllNpPagedUrl);
		// Each tab gets its own Bundle, so the three fragments read different request URLs.
		pagerAdapter.addTab(NPCommonListFragmentActivity.CommonListFragment.class, argument, allTitle);
	}
	
	public final void loadHotTab() {
		Bundle argument = new Bundle();
		argument.putString("requestUrl", ApiUrls.hotNpPagedUrl);
		pagerAdapter.addTab(NPCommonListFragmentActivity.CommonListFragment.class, argument, hotTitle);
	}
	
	public final void loadRegionTab() {
		Bundle argument = new Bundle();
		argument.putString("requestUrl", ApiUrls.areasUrl);
		// The region tab uses an expandable-list fragment, unlike the two list tabs.
		pagerAdapter.addTab(NPExpandableListFragmentActivity.ExpandableListFragment.class, argument, regionTitle);
	}
	
	public static PagerTitleStrip getTabStrip(ContentCenterNPTabActivity activity){
		return activity.titleStrip;
	}
	
	public static Context getContext(ContentCenterNPTabActivity activity){
		return activity.context;
	}
}
