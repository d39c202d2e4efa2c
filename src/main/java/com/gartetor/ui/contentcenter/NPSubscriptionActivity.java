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

/**
 * The subscription page has a banner on top and the area list below it, and both are added as
 * fragments in onCreate.
 */
public class NPSubscriptionActivity extends BaseFragmentActivity implements View.OnClickListener,BannerFragment.ItemCallback {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131427678);
		setupViews();
		if (savedInstanceState != null) {
			return;
		}
		addListFragment();

		// Add the expandable area list below the banner
		Fragment list = new NPExpandableListFragmentActivity.ExpandableListFragment();
		Bundle b = new Bundle();
		// This embedding supplies requestUrl, so loadAreas fetches from the area list url rather
		// than an empty string.
		b.putString("requestUrl", ApiUrls.areasUrl);
		list.setArguments(b);
		getSupportFragmentManager().beginTransaction()
				.add(2131296619, list).commit();
	}

	@Override
	public void onClick(View v) {
		// The back id closes the page, while the search id opens the search screen with channel 9.
		if(v.getId() == 2131296361){
			finish();
		}else if(v.getId() == 2131296407){
			Intent intent = new Intent(this,ContentSearchActivity.class);
			intent.putExtra("channel", 9);
			startActivity(intent);
			overridePendingTransition(2130771982, 2130772001);
		}
	}
	
	@Override
	public void onSelected(Object item) {
		if (item instanceof RssChannelInfo) {
			RssChannelInfo channelInfo = (RssChannelInfo) item;
			Intent intent = new Intent(this, RssChannelContentActivity.class);
			intent.putExtra("channelInfo", channelInfo);
			startActivity(intent);
			overridePendingTransition(2130772036, 2130772018);
			StatisticsLogger.logUseSubscribe(this);
		}	
	}

	public final void addListFragment() {
		RssBannerFragment banner = RssBannerFragment.newInstance();
		getSupportFragmentManager().beginTransaction()
				.add(2131296623, banner).commit();

	}

	public final void setupViews() {
		findViewById(2131296361).setOnClickListener(this);
		findViewById(2131296407).setVisibility(View.VISIBLE);
		findViewById(2131296407).setOnClickListener(this);
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(2131690095);
	}

	/**
	 * finish is overridden so that every exit path, including the back click above, plays the
	 * closing transition.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(2130772017, 2130772041);
	}

}
