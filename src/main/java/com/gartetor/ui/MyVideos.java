/*
 * Shows subscribed video channels in a library grid and opens a tapped channel in the video
 * player. Channels come from the same cancel-then-sync load used by the other shelves, and a null
 * entry is appended after each load. The add button opens the video content center with a
 * catalogue descriptor and logs the action.
 */
package com.gartetor.ui;

import app.video.model.SeriesInfo;
import app.rss.task.CollectionSyncTask;
import app.home.LibraryGridAdapter;
import app.home.ShelfActivity;
import app.util.StatisticsLogger;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.elnoren.bookshelf.GridView;
import com.elnoren.core.widget.GLViewSwitcher;
import com.elnoren.video.player.SsvideoPlayerActivity;
import com.gartetor.R;
import com.gartetor.document.RssCataInfo;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.ui.contentcenter.ContentCenterVideoActivity;

/**
 * 我的视频
 */
public class MyVideos extends ShelfActivity{

	@Override
	public void openChannel(RssChannelInfo channel) {	
        //跳转到视频播放
		SeriesInfo seriesInfo = new SeriesInfo();
		// A fresh SeriesInfo is built on each open, copying the channel's author, link and url.
		seriesInfo.setAuthor(channel.getAuthor());
		seriesInfo.setLink(channel.getLink());
		seriesInfo.setUrl(channel.getUrl());
		Intent intent = new Intent(this, SsvideoPlayerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("SeriesInfo", seriesInfo);
		// These extras are fixed values handed unchanged to the player activity; the activity
		// reads the SeriesInfo under the "SeriesInfo" key.
		bundle.putInt("videoType", 1);
		bundle.putString("from", "subscription");
		bundle.putInt("resourceType", 3);
		bundle.putInt("moduleId", 3);
		intent.putExtras(bundle);
		this.startActivity(intent);
		// The exit animation differs from the one the other shelf screens use when they open a
		// channel.
		overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fp_exit_activity);
	}
	
	@Override
	public void onDataLoaded() {
		// The appended null leaves LibraryGridAdapter with one more item than there are channels,
		// so the adapter must accept a null.
		channelList.add(null);
	}

	@Override
	public void setupList() {
		adapter = new LibraryGridAdapter(this, channelList);		
	}
	@Override
	public void injectViews() {
		super.injectViews();
		emptyView = LayoutInflater.from(this).inflate(R.layout.item_my_videos, null);
		gridView = (GridView) emptyView.findViewById(R.id.videoGridView);
		viewSwitcher = (GLViewSwitcher) findViewById(R.id.glViewSwitcher);
		titleView.setText(R.string.text_shelf_my_videos);
	}	

	@Override
	public void loadChannels() {
		if (loadTask != null) {
			// An unfinished earlier sync is cancelled so that only the new task fills the list.
			if (!loadTask.isFinished() && !loadTask.isCancelled()) {
				loadTask.cancel(true);
			}
		}
		loadTask = new CollectionSyncTask(this);
		loadTask.setCallback(new LoadListener());
		loadTask.setCollectionDao(channelStore);
		// The argument 3 matches the count and the "-3" code sent by onAddClicked.
		loadTask.execute(String.valueOf(3));
	}

	@Override
	public void onAddClicked() {
		Intent intent = new Intent(this, ContentCenterVideoActivity.class);
		RssCataInfo cata = new RssCataInfo();
		cata.setTitle("视频");
		cata.setCount(3);
		cata.setCode("-3");
		intent.putExtra("cata", cata);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_completely_keep);
		// Records the subscribe action after the content center has been opened.
		StatisticsLogger.logUseSubscribe(this);
	}

}
