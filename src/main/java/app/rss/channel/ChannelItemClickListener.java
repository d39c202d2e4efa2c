/*
 * Click handler bound to one channel row that passes the row's item and position to the item
 * listener registered on its RssItemAdapter, doing nothing when no listener is set.
 */
package app.rss.channel;

import android.view.View;

import com.gartetor.document.RssChannelItemInfo;

public class ChannelItemClickListener implements View.OnClickListener {
	public final RssItemAdapter owner;
	public final RssChannelItemInfo info;
	public final int position;

	public ChannelItemClickListener(RssItemAdapter adapter, RssChannelItemInfo info, int position) {
		this.owner = adapter;
		this.info = info;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (RssItemAdapter.getItemClickListener(owner) != null)
			RssItemAdapter.getItemClickListener(owner).onItemClick(info, position);
	}
}
