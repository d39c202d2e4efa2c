/*
 * Opens a single shared RSS article. onCreate builds an RssChannelItemInfo from the intent extras
 * and shows it in a NewRssArticleFragment over the whole content area. It also binds
 * RssCloudService so that onAddChannel can record subscription actions while the connection is
 * live. Every finish reports RESULT_OK to the caller.
 */
package com.gartetor.ui.rss;

import app.base.BaseFragmentActivity;
import app.collections.db.RssPreferences;
import app.download.util.StringUtils;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.logic.RssCloudService;

public class ShareCallBackRssActivity extends BaseFragmentActivity implements ServiceConnection, NewRssArticleFragment.OnAddRssSubscriptionListener{

	public final RssArticleFragment articleFragment = null;
	public RssCloudService.LocalBinder cloudService;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String uid = intent.getStringExtra("id");
		// Defaults to -1 when the type extra is absent.
		int count = intent.getIntExtra("type", -1);
		String chnlUuid = intent.getStringExtra("chnlUuid");
		String resUuid = intent.getStringExtra("cataId");
		String platform = intent.getStringExtra("source");

		// Without an id the activity shows nothing and never binds the service; cloudService then
		// stays null, so onDestroy skips the unbind.
		if (StringUtils.isBlank(uid)) {
			return;
		}
		
		RssChannelItemInfo item = new RssChannelItemInfo();
		item.setPubDate(uid);
		item.setCount(count);
		item.setAuthor(chnlUuid);
		item.setTag(platform);
		item.setResourceType(1);
		
		// The item carries the id as its pub date, the type extra as its count, chnlUuid as its
		// author and the source extra as its tag.
		NewRssArticleFragment fragment = NewRssArticleFragment.newInstance(uid, 0, item, resUuid);
	
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(android.R.id.content, fragment);
		// commitAllowingStateLoss lets the add go through even if state was already saved, at the
		// cost of not restoring it afterwards.
		ft.commitAllowingStateLoss();
		
		bindService(new Intent(this, RssCloudService.class), this,
				0);
	}

	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public void onDestroy() {
		// Unbinding is tied to a live connection, and onServiceDisconnected clears the field.
		if (cloudService != null) {
			unbindService(this);
		}
		super.onDestroy();
	}

	@Override
	public void onAddChannel(RssChannelInfo channelInfo, String station, int num) {
		long nowTime = System.currentTimeMillis();
		RssPreferences.setSubscriptionVersion(this, nowTime);
		if (cloudService != null) {
			cloudService.recordAction(station, channelInfo.getAuthor(),
					channelInfo.getLink(), channelInfo.getStatus());
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		cloudService = (RssCloudService.LocalBinder) service;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		cloudService = null;
	}

	@Override
	public int getOnItemClickPosition() {
		// Always 0, since this screen holds a single article.
		return 0;
	}
}
