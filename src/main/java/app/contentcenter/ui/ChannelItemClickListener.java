/*
 * Opens a player for a tapped channel, choosing by the catalog adapter's view mode: mode 3 starts
 * SsvideoPlayerActivity with a SeriesInfo built from the channel, mode 4 starts
 * AudioPlayerActivity3 with an AudioInfo, and any other mode does nothing.
 */
package app.contentcenter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.video.player.AudioPlayerActivity3;
import com.elnoren.video.player.SsvideoPlayerActivity;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.ui.contentcenter.ContentCenterVideoActivity;

import app.bookimport.AudioInfo;
import app.video.model.SeriesInfo;

public class ChannelItemClickListener implements AdapterView.OnItemClickListener {
	
	public final ContentCenterVideoActivity activity;

	public ChannelItemClickListener(ContentCenterVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps at or past the end of the channel list are dropped; with 10 channels, position 10,
		// such as a footer row, returns here.
		if (position >= ContentCenterVideoActivity.getChannels(activity).size()) {
			return;
		}
		RssChannelInfo channelInfo = (RssChannelInfo) ContentCenterVideoActivity.getChannels(activity).get(position);
		if (ContentCenterVideoActivity.getCataAdapter(activity).getViewMode() == 3) {
			SeriesInfo seriesInfo = new SeriesInfo();
			seriesInfo.setAuthor(channelInfo.getAuthor());
			seriesInfo.setLink(channelInfo.getLink());
			seriesInfo.setUrl(channelInfo.getUrl());
			Intent intent = new Intent(activity, SsvideoPlayerActivity.class);
			Bundle bundle = new Bundle();
			// The video player receives the series plus fixed extras: videoType 1, moduleId 3,
			// from set to subscription, and resourceType copied from the channel's status.
			bundle.putSerializable("SeriesInfo", seriesInfo);
			bundle.putInt("videoType", 1);
			bundle.putInt("resourceType", channelInfo.getStatus());
			bundle.putString("from", "subscription");
			bundle.putInt("moduleId", 3);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		} else if (ContentCenterVideoActivity.getCataAdapter(activity).getViewMode() == 4) {
			// Only author and link are copied for audio; the channel's URL and status are not
			// passed on.
			AudioInfo audioInfo = new AudioInfo();
			audioInfo.setAuthor(channelInfo.getAuthor());
			audioInfo.setLink(channelInfo.getLink());
			Intent intent = new Intent(activity,
					AudioPlayerActivity3.class);
			intent.putExtra("audioInfo", audioInfo);
			activity.startActivity(intent);
		}
	}
}
