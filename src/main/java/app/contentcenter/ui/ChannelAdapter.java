/*
 * Binds a list of RssChannelInfo to list rows showing a cover image, a title and a subscribe
 * button, and resolves each cover from a local cache, queuing a download when the cached file is
 * absent. Each row's button gets a SubscribeClickListener that reads back this adapter's context,
 * CollectionsDao and ChannelActionListener through the static getters at the end. Downloads are
 * saved to the cache path by CoverImageLoadListener or ThumbImageLoadListener, and the adapter
 * itself is not notified, so a fetched image shows up when the row is next bound.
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

import app.cache.CachePaths;
import app.collections.db.CollectionsDao;
import app.image.loader.ImageLoaderManager;
import app.image.loader.ImageSize;

import com.gartetor.R;
import com.gartetor.document.RssChannelInfo;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {

	public List<RssChannelInfo> channels;
	public int itemLayout;
	public LayoutInflater inflater;
	public ImageLoaderManager imageCache = ImageLoaderManager.getInstance();
	public Context context;
	public CollectionsDao imageLoader;
	/**
	 * While true, getView inflates a fresh row instead of reusing convertView.
	 */
	public boolean loading = false;
	/**
	 * Values above 1 make getThumbBitmap decode a scaled-down copy; 0 or 1 use the cached bitmap
	 * as stored.
	 */
	public int imageScale;
	public ChannelActionListener listener;

	private class ViewHolder {
		public TextView title;
		public TextView subtitle;
		public ImageButton subscribeButton;
		public ImageView image;
	}
	
	/**
	 * Told after a row's subscription state changes: onUnsubscribed right after the click,
	 * onSubscribed only when the save task finishes.
	 */
	public interface ChannelActionListener {
		void onSubscribed(RssChannelInfo info);
		void onUnsubscribed(RssChannelInfo info);
	}

	public ChannelAdapter(Context context, List<RssChannelInfo> channels) {
		this(context, channels, R.layout.item_content_center_video_middle);
	}

	public ChannelAdapter(Context context, List<RssChannelInfo> channels,
			int itemLayout) {
		this.context = context;
		this.channels = channels;
		this.itemLayout = itemLayout;
		inflater = LayoutInflater.from(context);
	}
	
	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int index) {
		return channels.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Every row reports id 0, so callers cannot tell rows apart by id.
		return 0;
	}

	public void setImageLoader(CollectionsDao imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setListener(ChannelActionListener listener) {
		this.listener = listener;
	}

	public void setImageScale(int scale) {
		this.imageScale = scale;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row is reused only outside loading; its ViewHolder was attached with setTag
		// when it was first inflated.
		if (convertView != null && !isLoading()) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = inflater.inflate(itemLayout, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.item_content_center_video_middle_image);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_content_center_video_middle_text_view_name);
			holder.subscribeButton = (ImageButton) convertView
					.findViewById(R.id.item_content_center_video_middle_subscribe_button);
			holder.subtitle = (TextView) convertView
					.findViewById(R.id.item_content_center_video_middle_text_view_subtitle);
			convertView.setTag(holder);
		}

		final RssChannelInfo info = channels.get(position);
		if (getThumbBitmap(info) == null) {
			holder.image.setImageDrawable(null);
		} else {
			holder.image.setImageBitmap(getThumbBitmap(info));
		}
		
		holder.title.setText(info.getLink());
		
		// A count of 2 marks the channel as subscribed in this code: SubscribeTask sets it after
		// saving and SubscribeClickListener resets it to 0. So 2 shows the remove button and any
		// other value shows add; the subtitle is hidden in both cases.
		if (info.getCount() == 2) {
			holder.subscribeButton.setImageResource(R.drawable.subscribe_btn_remove);
			holder.subtitle.setVisibility(View.GONE);
		} else {
			holder.subtitle.setVisibility(View.GONE);
			holder.subscribeButton.setImageResource(R.drawable.subscribe_btn_add);
		}
		// A new listener is bound on every getView call so a reused button acts on the channel now
		// shown, not the one it showed before.
		holder.subscribeButton.setOnClickListener(new SubscribeClickListener(this, info, holder.subscribeButton));
		
		return convertView;
	}

	public final Bitmap getThumbBitmap(RssChannelInfo info) {
		Bitmap result;
		// For a scale above 1 the full cached bitmap is decoded only to read its size, then the
		// file is decoded again at the reduced size; if either step yields null a download is
		// queued.
		if (imageScale > 1) {
			String path = CachePaths.getIconPath(info.getImage());
			
			result = imageCache.loadLocalBitmap(path);
			if (result != null) {
				ImageSize imageSize = new ImageSize(result.getWidth(), result.getHeight());
				imageSize.scaleDown(imageScale);
				result = imageCache.loadBitmapScaled(path, imageSize);
			}

			if (result == null) {
				imageCache.loadImage(info.getImage(),
						new CoverImageLoadListener(this, path));
			}
		} else {
			String path = CachePaths.getIconPath(info.getImage());
			
			result = imageCache.loadLocalBitmap(path);
			if (result == null) {
				imageCache.loadImage(info.getImage(),
						new ThumbImageLoadListener(this, path));
			}
		}
		return result;
	}

	public static Context getContext(ChannelAdapter adapter) {
		return adapter.context;
	}

	public static CollectionsDao getImageLoader(ChannelAdapter adapter) {
		return adapter.imageLoader;
	}
	
	public static ChannelActionListener getListener(ChannelAdapter adapter) {
		return adapter.listener;
	}
}
