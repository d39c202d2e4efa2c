/*
 * Builds the subscription home screen: a title bar with back and search buttons, a channel banner,
 * and the expandable area list below the banner. Both fragments are added only on first creation.
 * Selecting a banner item opens the chosen channel, and every finish plays the reverse slide.
 */
package com.gartetor.ui.contentcenter;

import app.ApiUrls;
import app.base.BaseFragmentActivity;
import app.coverflow.BannerFragment;
import app.coverflow.RssBannerFragment;
import app.util.StatisticsLogger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.R;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.gartetor.document.RssChannelInfo;
import com.gartetor.ui.ContentSearchActivity;
import com.gartetor.ui.rss.RssChannelContentActivity;

public class NPSubscriptionActivity extends BaseFragmentActivity implements View.OnClickListener,BannerFragment.ItemCallback {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.np_subscription);
		setupViews();
		// On recreation the fragment manager restores both fragments, so adding them again would
		// duplicate them; the views and listeners are set up either way.
		if (savedInstanceState != null) {
			return;
		}
		addListFragment();

		// Add the expandable area list below the banner
		Fragment list = new NPExpandableListFragmentActivity.ExpandableListFragment();
		Bundle b = new Bundle();
		// The area list's loadAreas reads this URL to fetch the areas.
		b.putString("requestUrl", ApiUrls.areasUrl);
		list.setArguments(b);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_np_area_list, list).commit();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnBack){
			finish();
		}else if(v.getId() == R.id.btnSearch){
			Intent intent = new Intent(this,ContentSearchActivity.class);
			// The search screen receives 9 under the "channel" extra.
			intent.putExtra("channel", 9);
			startActivity(intent);
			overridePendingTransition(R.anim.alpha_in, R.anim.hold);
		}
	}
	
	@Override
	public void onSelected(Object item) {
		// Banner items that are not channels are ignored.
		if (item instanceof RssChannelInfo) {
			RssChannelInfo channelInfo = (RssChannelInfo) item;
			Intent intent = new Intent(this, RssChannelContentActivity.class);
			intent.putExtra("channelInfo", channelInfo);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
			StatisticsLogger.logUseSubscribe(this);
		}	
	}

	/**
	 * Adds only the banner; onCreate adds the area list.
	 */
	public final void addListFragment() {
		RssBannerFragment banner = RssBannerFragment.newInstance();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_np_banner, banner).commit();

	}

	public final void setupViews() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnSearch).setVisibility(View.VISIBLE);
		findViewById(R.id.btnSearch).setOnClickListener(this);
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(R.string.np_subscription_title);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
	}

}
