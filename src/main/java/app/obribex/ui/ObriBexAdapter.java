/*
 * Binds ObriBexInfo items to list rows. Each row shows a cover read only from the local cache file
 * for the item's author value, the tags as title, the level as a comma-grouped count and the video
 * URL as subtitle. A cover not yet on disk stays blank until ObriBexListFragment downloads it and
 * notifies this adapter. Touching a cover shows a pressed overlay, and clicking it opens the
 * player through openPlayer, which ObriBexTabFragment's cards also use.
 */
package app.obribex.ui;

import app.R;
import app.cache.CachePaths;
import app.image.loader.ImageLoaderManager;
import app.video.db.AudioItem;
import app.video.model.SeriesInfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.video.player.SsvideoPlayerActivity;
import com.gartetor.document.ObriBexInfo;

import java.util.List;

public class ObriBexAdapter extends BaseAdapter implements View.OnClickListener, View.OnTouchListener {

	public FragmentActivity activity;
	/**
	 * This is the same list the owning fragment fills, so notifyDataSetChanged shows its changes.
	 */
	public List<ObriBexInfo> videos;
	public ImageLoaderManager imageLoader;

	public ObriBexAdapter(FragmentActivity context, List<ObriBexInfo> videos) {
		this.activity = context;
		this.videos = videos;
		imageLoader = ImageLoaderManager.getInstance();
	}

	/**
	 * Builds the digits right to left and inserts a comma after every third digit while more
	 * remain, so 1234567 gives "1,234,567" and 100 gives "100". A level of 0 or below gives an
	 * empty string.
	 */
	public final String formatPlayCount(ObriBexInfo info) {
		int level = info.getLevel();
		int count = 0;
		StringBuffer sb = new StringBuffer();
		while (level > 0) {
			sb.insert(0, level % 10);
			level /= 10;
			count++;
			if (count % 3 == 0 && level > 0) {
				sb.insert(0, ",");
			}
		}
		return sb.toString();
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; rows reach their item through ViewHolder.info instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Set as the tag of both the row and the cover view, so the touch and click handlers get the
	 * row's views and bound item from whichever view they receive.
	 */
	class ViewHolder {
		public ImageView coverView;
		public View background;
		public ImageView overlayView;
		public TextView titleView;
		public TextView countView;
		public TextView subtitleView;

		public ObriBexInfo info;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		ViewHolder holder;

		// Only new rows get the touch listener; recycled rows keep the one they already have.
		if (convertView == null) {
			holder = new ViewHolder();
			v = activity.getLayoutInflater().inflate(R.layout.microviewoneitem, parent, false);

			holder.coverView = (ImageView) v.findViewById(R.id.teacher_image);
			holder.background = v.findViewById(R.id.image_background);
			holder.overlayView = (ImageView) v.findViewById(R.id.image_overlay);
			holder.titleView = (TextView) v.findViewById(R.id.video_title);
			holder.countView = (TextView) v.findViewById(R.id.video_play_count);
			holder.subtitleView = (TextView) v.findViewById(R.id.video_subtitle);

			holder.coverView.setOnTouchListener(this);
			holder.coverView.setTag(holder);

			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}

		// Reset on every bind, so a recycled row's cover points to the holder that now carries
		// this position's item.
		holder.coverView.setOnClickListener(this);
		holder.coverView.setTag(holder);

		ObriBexInfo info = videos.get(position);
		holder.info = info;

		String path = null;
		Bitmap bitmap = null;
		// Covers are only read from disk here; a null author leaves the bitmap null.
		if (info.getAuthor() != null) {
			path = CachePaths.getHashedImagePath(info.getAuthor());
			bitmap = imageLoader.loadLocalBitmap(path);
		}

		// Resource 0 clears the background, so a recycled row that showed a cover loses its
		// backing.
		if (bitmap == null) {
			holder.background.setBackgroundResource(0);
		} else {
			holder.background.setBackgroundResource(R.drawable.background_reallight);
		}
		// Passing null clears any cover left over from the recycled row.
		holder.coverView.setImageBitmap(bitmap);
		holder.titleView.setText(info.getTags());
		holder.countView.setText(formatPlayCount(info));
		holder.subtitleView.setText(info.getVideoUrl());

		return v;
	}

	@Override
	public void onClick(View v) {
		ViewHolder holder = (ViewHolder) v.getTag();
		ObriBexInfo info = holder.info;
		openPlayer(activity, info);
	}

	/**
	 * Copies the item's fields into a SeriesInfo and an AudioItem and sends both in the intent
	 * bundle, together with fixed flags, to the player screen. The level is turned into text, e.g.
	 * 42 becomes "42".
	 */
	public static void openPlayer(Activity activity, ObriBexInfo info) {
		SeriesInfo series = new SeriesInfo();
		series.setShareUrl("" + info.getShareUrl());
		series.setTags(info.getTags());
		series.setAuthor(info.getAuthor());
		series.setCategory(info.getCategory());
		series.setSpeaker(info.getAuthor());
		series.setCoverUrl(info.getImageUrl());
		series.setSeriesName(info.getTitle());
		series.setName(info.getName());
		series.setLevel("" + info.getLevel());

		AudioItem audioItem = new AudioItem();
		audioItem.setCategory(info.getCategory());
		audioItem.setVideoAbstract(info.getDescription());
		audioItem.setLevel("" + info.getLevel());
		audioItem.setAuthor(info.getAuthor());
		audioItem.setTitle(info.getTitle());
		audioItem.setShareUrl(info.getShareUrl());
		audioItem.setTags(info.getTags());
		audioItem.setThumbnail(info.getThumbnail());
		audioItem.setAddress(info.getShareUrl());

		Intent intent = new Intent(activity, SsvideoPlayerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("SeriesInfo", series);
		bundle.putSerializable("playListBean", audioItem);
		bundle.putInt("videoType", 1);
		bundle.putBoolean("canTraceAfter", true);
		bundle.putString("from", "tittlevideo");
		bundle.putInt("moduleId", 2);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		ViewHolder vh = (ViewHolder) v.getTag();

		if (action == MotionEvent.ACTION_DOWN) {
			vh.overlayView.setVisibility(View.VISIBLE);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			vh.overlayView.setVisibility(View.GONE);
		}

		// Returning false leaves the event unconsumed, so the click listener still fires.
		return false;
	}

}
