/*
 * Edit-button click handler tied to one channel and position. It passes the click to the adapter's
 * callback and clears the adapter's clickable flag to block further clicks.
 */
package app.home;

import android.view.View;

import com.gartetor.document.RssChannelInfo;

public class ChannelClickListener implements View.OnClickListener {
	public final ChannelAdapter adapter;
	public final RssChannelInfo channel;
	public final int position;

	public ChannelClickListener(ChannelAdapter adapter,
								RssChannelInfo channel, int position) {
		this.adapter = adapter;
		this.channel = channel;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (!ChannelAdapter.isClickable(adapter)) {
			return;
		}
		ChannelAdapter.setClickable(adapter, false);
		// A ShowStateRunnable holding this listener is posted to run 500 ms later; taps before the
		// flag is set again return early.
		v.postDelayed(new ShowStateRunnable(this), 500L);
		if (ChannelAdapter.getClickListener(adapter) != null) {
			ChannelAdapter.getClickListener(adapter).onChannelClick(channel, position);
		}
	}
}
