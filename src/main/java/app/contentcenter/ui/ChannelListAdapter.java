/*
 * Backs a flat list of channels. Each row is bound from the given layout with a cached icon, a
 * name, an optional subtitle chosen by contentType and a subscribe toggle button. Rows are
 * recycled through a holder kept in the view tag, except in edit mode. Refreshes go through an
 * overridden notifyDataSetChanged that notifyLocked can hold back. Each bound row gets a
 * SubscribeToggleListener that reads this adapter's DAO, item listener and context through the
 * static accessors.
 */
package app.contentcenter.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.download.util.StringUtils;
import app.cache.CachePaths;
import app.collections.db.CollectionsDao;
import app.image.loader.ImageLoaderManager;

import com.gartetor.R;
import com.gartetor.document.RssChannelInfo;

import java.util.List;

public class ChannelListAdapter extends BaseAdapter {

	public Context context;
	public List<RssChannelInfo> channels;
	public int layoutRes;
	public LayoutInflater inflater;
	public ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();
	public CollectionsDao callback;
	public boolean editMode = false;
	/**
	 * While notifyLocked is true, notifyDataSetChanged only sets notifyPending; the next call made
	 * while unlocked notifies and clears it.
	 */
	public boolean notifyLocked = false;
	public boolean notifyPending = false;
	/**
	 * Selects the row style in getView: 3 and 4 have their own branches, and any other value uses
	 * the default style.
	 */
	public int contentType = 0;
	public ChannelActionListener itemListener;

	private class ChannelViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView status;
		public TextView subtitle;
		public ImageButton subscribeButton;
	}

	public ChannelListAdapter(Context context, List<RssChannelInfo> channels,
			int layout) {
		this.context = context;
		this.channels = channels;
		this.layoutRes = layout;
		this.inflater = LayoutInflater.from(context);
	}

	public static CollectionsDao getCallback(ChannelListAdapter adapter) {
		return adapter.callback;
	}

	public static ChannelActionListener getItemListener(ChannelListAdapter adapter) {
		return adapter.itemListener;
	}

	public static Context getContext(ChannelListAdapter adapter) {
		return adapter.context;
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelViewHolder holder;

		// Edit mode inflates a new row rather than reusing convertView.
		if (convertView == null || isEditMode()) {
			holder = new ChannelViewHolder();
			convertView = inflater.inflate(layoutRes, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.subscribeButton = (ImageButton) convertView.findViewById(R.id.detail);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.subtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
			convertView.setTag(holder);
		} else {
			holder = (ChannelViewHolder) convertView.getTag();
		}

		final RssChannelInfo channel = (RssChannelInfo) getItem(position);
		String iconPath = CachePaths.getHashedImagePath(channel.getImage());

		Bitmap iconBitmap = imageLoader.loadLocalBitmap(iconPath);

		holder.name.setText(channel.getLink());

		if (contentType == 3) {
			// Type 3 uses the marker background and the cached icon, with a subtitle that puts a
			// fixed label before the summary and is hidden when the summary is empty.
			holder.icon.setBackgroundResource(R.drawable.ico_rss_marker);
			setIcon(holder, iconBitmap);
			holder.subtitle.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(channel.getSummary())) {
				holder.subtitle.setText("主讲人:" + channel.getSummary());
			} else {
				holder.subtitle.setVisibility(View.GONE);
			}
		} else if (contentType == 4) {
			// Type 4 uses the live background; the subtitle shows the level through the sum_viewer
			// format, so level 12 fills the format's placeholder with 12, and it is hidden for 0
			// or less.
			holder.icon.setBackgroundResource(R.drawable.ico_rss_live);
			holder.subtitle.setVisibility(View.VISIBLE);
			if (channel.getLevel() > 0) {
				holder.subtitle.setText(String.format(
						context.getString(R.string.sum_viewer),
						channel.getLevel()));
			} else {
				holder.subtitle.setVisibility(View.GONE);
			}

		} else {
			// Any other type shows the marker background and the cached icon with no subtitle.
			holder.icon.setBackgroundResource(R.drawable.ico_rss_marker);
			setIcon(holder, iconBitmap);
			holder.subtitle.setVisibility(View.GONE);
		}

		// Only count 2 shows the subscribed cover; both branches hide the status text.
		if (channel.getCount() == 2) {
			holder.subscribeButton.setImageResource(R.drawable.ico_rss_cover_scripted);
			holder.status.setVisibility(View.GONE);
		} else {
			holder.status.setVisibility(View.GONE);
			holder.subscribeButton.setImageResource(R.drawable.ico_rss_cover_nosubscripted);
		}

		// A new listener on each bind ties the button to the channel now shown in this row, which
		// matters when the row is recycled.
		holder.subscribeButton.setOnClickListener(new SubscribeToggleListener(this, channel, holder.subscribeButton));
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		if (!notifyLocked) {
			super.notifyDataSetChanged();
			notifyPending = false;
		} else {
			notifyPending = true;
		}
	}

	/**
	 * Empties the list in place, then notifies, subject to notifyLocked.
	 */
	public void clearChannels() {
		channels.clear();
		notifyDataSetChanged();
	}

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Adds without notifying; callers refresh the list themselves.
	 */
	public void addChannel(RssChannelInfo channel) {
		this.channels.add(channel);
	}

	public final void setIcon(ChannelViewHolder holder, Bitmap iconBitmap) {
		// A null bitmap clears the image so the row keeps no earlier icon.
		if (iconBitmap != null) {
			holder.icon.setImageBitmap(iconBitmap);
		} else {
			holder.icon.setImageBitmap(null);
		}
	}

	public void setCallback(CollectionsDao callback) {
		this.callback = callback;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setItemListener(ChannelActionListener callback) {
		this.itemListener = callback;
	}

	/**
	 * Receives onUnsubscribe from SubscribeToggleListener and onSubscribe from
	 * UnsubscribeCallback.
	 */
	public interface ChannelActionListener {
		void onSubscribe(RssChannelInfo channel);
		void onUnsubscribe(RssChannelInfo channel);
	}
}
