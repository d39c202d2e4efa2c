/*
 * Grid adapter that turns a list of RssChannelInfo entries into home-screen tiles. getItemView
 * inflates a cell or reuses one, keeping a ViewHolder as the view tag, then bindItem sends each
 * entry to an icon, cover or simple binder by author string and status. A null entry outside edit
 * mode becomes the add tile. Tiles with no cached cover get a rounded background, either the
 * current style color or a palette color from pickColor, and that color is saved per author in
 * SharedPreferences so neighbours can be compared and colors stay the same across rebinds. The
 * editMode, clickable and clickListener fields are shared with ChannelClickListener and
 * TouchHighlightListener2.
 */
package app.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.CachePaths;
import app.collections.db.CollectionsDao;
import app.document.bridge.StyleConfig;
import app.image.loader.ImageLoaderManager;
import app.ui.widget.BaseGridAdapter;
import app.util.DisplayUtil;

import com.gartetor.R;
import com.gartetor.document.RssChannelInfo;

import java.util.List;
import java.util.Random;

public class ChannelAdapter extends BaseGridAdapter {
	public Context context;
	public LayoutInflater inflater;
	public int columnCount = 0;
	public int rowCount = 0;
	public ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();

	public List<RssChannelInfo> channels;
	/**
	 * When true, edit buttons can appear and getItemCount leaves out a trailing null entry.
	 */
	public boolean editMode = false;
	public CollectionsDao dataListener;
	public ChannelClickCallback clickListener;
	public int layoutRes;
	/**
	 * Gate that ChannelClickListener clears on each accepted click so repeated taps are dropped;
	 * starts true.
	 */
	public boolean clickable = true;
	/**
	 * Palette loaded from R.array.background_colors; pickColor draws only from these values.
	 */
	public int[] colors;
	public Random random;
	/**
	 * Per-author color store: the key is the author string, the value the chosen color int, and -1
	 * is read as no color saved.
	 */
	public SharedPreferences prefs;
	/**
	 * When false, colored tiles use the current style color and pickColor is not called.
	 */
	public boolean randomColors;

	public ChannelAdapter(Context context, List<RssChannelInfo> channels) {
		this(context, channels, R.layout.cell_home_collection);
	}

	public ChannelAdapter(Context context, List<RssChannelInfo> channels,
						  int layoutRes) {
		this.context = context;
		this.channels = channels;
		this.layoutRes = layoutRes;
		inflater = LayoutInflater.from(context);
		colors = context.getResources().getIntArray(R.array.background_colors);
		random = new Random();
		prefs = context.getSharedPreferences("lib_zs", Context.MODE_PRIVATE);
	}

	protected class ViewHolder {
		public View container;
		public ImageView coverImage;
		public TextView countView;
		public ImageView placeholderImage;
		public TextView titleView;
		public ImageButton editButton;

		public ViewHolder() {
		}
	}

	/**
	 * Each bind first resets the cover's bottom margin to 34dp, since reused cells may carry the
	 * 50dp add-tile or 20dp "my files" margin. The author must be non-null, as equals is called on
	 * it. The two special author strings get fixed icons, status 10 or 0 gets a cover tile, and
	 * any other status a simple tile.
	 */
	public void bindItem(int position, boolean loadImage, ViewHolder holder, RssChannelInfo channel) {
		setBottomMargin(holder, 34);
		if (channel.getAuthor().equals(context.getString(R.string.digital_collections))) {
			bindIconItem(position, holder, channel, R.drawable.books_icon_no_text);
		} else if (channel.getAuthor()
				.equals(context.getString(R.string.winning))) {
			bindIconItem(position, holder, channel, R.drawable.winning_bg);
		} else if (channel.getStatus() == 10 || channel.getStatus() == 0) {
			bindCoverItem(position, loadImage, holder, channel);
		} else {
			bindSimpleItem(position, loadImage, holder, channel);
		}
	}

	/**
	 * In edit mode a trailing null entry, the add tile, is not counted: five entries ending in
	 * null report 4. Otherwise every entry counts, null included.
	 */
	@Override
	public int getItemCount() {
		if (editMode) {
			if (channels.size() > 0) {
				if (channels.get(channels.size() - 1) == null) {
					return channels.size() - 1;
				}
			}
		}
		return channels.size();
	}

	@Override
	public int getLastPosition() {
		return channels.size() - 1;
	}

	@Override
	public boolean isEditMode() {
		return editMode;
	}

	@Override
	public void reset() {
		super.reset();
	}

	/**
	 * The item is removed before it is reinserted, so endIndex refers to the shortened list:
	 * moving 0 to 2 in [A, B, C] gives [B, C, A].
	 */
	@Override
	public void moveItem(int startIndex, int endIndex) {
		RssChannelInfo startChannel = channels.remove(startIndex);
		channels.add(endIndex, startChannel);
	}

	/**
	 * Runs when a cell leaves the grid: it drops the image references and resets the background to
	 * the style color. The view's tag must be a ViewHolder. Null entries are skipped, and entries
	 * whose author starts with the recommended-article string keep their images.
	 */
	@Override
	public void recycleItem(int index, View view) {
		if (view == null) {
			return;
		}

		ViewHolder holder = (ViewHolder) view.getTag();
		RssChannelInfo channel = channels.get(index);
		if (channel == null) {
			return;
		}
		String author = channel.getAuthor();
		if (!author.startsWith(context
				.getString(R.string.recommended_article))) {
			holder.coverImage.setImageDrawable(null);
			holder.placeholderImage.setImageDrawable(null);
			setRoundBackground(holder.container, context.getResources()
					.getColor(StyleConfig.getCurrentStyle()));
		}
	}

	/**
	 * commit() writes synchronously; pickColor later reads these author keys to compare
	 * neighbouring tiles.
	 */
	public final void saveColor(String author, int color) {
		prefs.edit().putInt(author, color).commit();
	}

	/**
	 * The margin is given in dp and converted to pixels; the cover's layout params must be
	 * RelativeLayout params or the cast fails.
	 */
	public void setBottomMargin(ViewHolder holder, int margin) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.coverImage
				.getLayoutParams();
		layoutParams.bottomMargin = DisplayUtil.dpToPx(context, margin);
		holder.coverImage.setLayoutParams(layoutParams);
	}

	/**
	 * A new cell is inflated only when convertView is null; the ViewHolder tag lets later binds
	 * skip the findViewById lookups.
	 */
	@Override
	public View getItemView(int position, View convertView, boolean loadImage) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(layoutRes, null);
			holder = new ViewHolder();
			holder.container = convertView.findViewById(R.id.root_view);
			holder.coverImage = (ImageView) convertView.findViewById(R.id.cover);
			holder.placeholderImage = (ImageView) convertView
					.findViewById(R.id.placeholder_image);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.countView = (TextView) convertView.findViewById(R.id.count);
			holder.editButton = (ImageButton) convertView
					.findViewById(R.id.btn_edit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		RssChannelInfo channel = channels.get(position);
		if (channel == null && !editMode) {
			// placeholder cell for adding a new channel
			setBottomMargin(holder, 50);
			holder.container
					.setBackgroundResource(R.drawable.channel_add_bg);
			holder.coverImage.setVisibility(View.VISIBLE);
			holder.coverImage
					.setImageResource(R.drawable.channel_add_btn_sel);
			holder.titleView.setText("添加应用");
			holder.titleView.setTextColor(context.getResources().getColor(
					R.color.gray));
			holder.titleView.setBackgroundColor(context.getResources().getColor(
					android.R.color.transparent));
			holder.editButton.setVisibility(View.GONE);
			holder.placeholderImage.setVisibility(View.GONE);
		} else if (channel != null) {
			bindItem(position, loadImage, holder, channel);
			holder.titleView.setTextColor(context.getResources().getColor(
					android.R.color.white));
		}
		// Both listeners are replaced on every bind so they hold the current entry and position;
		// for the add tile the channel passed is null.
		holder.editButton.setOnClickListener(new ChannelClickListener(this, channel, position));
		convertView.setOnTouchListener(new TouchHighlightListener2(this));
		return (convertView);
	}

	/**
	 * Looks for a cached site cover only when loadImage is true. With none, the default book icon
	 * sits on a rounded colored background. With a cover, the bitmap fills placeholderImage on a
	 * transparent background and the title gets a dark shadow. The edit button depends on editMode
	 * alone.
	 */
	public void bindSimpleItem(int position, boolean loadImage,
								  ViewHolder holder, final RssChannelInfo channel) {
		Bitmap bitmap = loadImage ? loadBitmap(channel.getAuthor()) : null;
		holder.titleView.setText(channel.getLink());
		if (bitmap == null) {
			if (!randomColors) {
				setRoundBackground(holder.container, context.getResources()
						.getColor(StyleConfig.getCurrentStyle()));
			} else {
				// pickColor returns the color already saved for this author if there is one, so
				// saving it again keeps the tile's color the same from one bind to the next.
				int color = pickColor(position);
				saveColor(channel.getAuthor(), color);
				setRoundBackground(holder.container, color);
			}
			holder.coverImage.setImageResource(R.drawable.ic_book_default);
			holder.titleView.setBackgroundResource(0);
			holder.coverImage.setVisibility(View.VISIBLE);
			holder.placeholderImage.setVisibility(View.GONE);
		} else {
			holder.coverImage.setVisibility(View.GONE);
			holder.placeholderImage.setVisibility(View.VISIBLE);
			holder.container.setBackgroundResource(android.R.color.transparent);
			holder.placeholderImage.setImageBitmap(bitmap);
			holder.titleView
					.setBackgroundResource(R.drawable.pic_book_shadow_dark);
		}

		if (editMode) {
			holder.editButton.setVisibility(View.VISIBLE);
		} else {
			holder.editButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Cover tile that shows the cached bitmap or the default poster; the "my files" entry gets a
	 * 20dp bottom margin only when its bitmap loads. The background uses the style or random color
	 * when getTotal() is 1, and a fixed blue (112, 179, 233) otherwise. The edit button shows only
	 * in edit mode and only for version 0 entries.
	 */
	public void bindCoverItem(int position, boolean loadImage,
								 ViewHolder holder, final RssChannelInfo channel) {
		Bitmap bitmap = loadImage ? loadBitmap(channel.getAuthor()) : null;
		if (bitmap != null) {
			if (channel.getAuthor().equals(
					context.getString(R.string.my_files))) {
				setBottomMargin(holder, 20);
			}
			holder.coverImage.setImageBitmap(bitmap);
		} else {
			holder.coverImage
					.setImageResource(R.drawable.localbook_lib_poster_default);
		}
		holder.coverImage.setVisibility(View.VISIBLE);
		holder.placeholderImage.setVisibility(View.GONE);
		holder.titleView.setText(channel.getLink());
		holder.titleView.setBackgroundResource(0);
		if (channel.getTotal() == 1) {
			if (!randomColors) {
				setRoundBackground(holder.container, context.getResources()
						.getColor(StyleConfig.getCurrentStyle()));
			} else {
				int color = pickColor(position);
				saveColor(channel.getAuthor(), color);
				setRoundBackground(holder.container, color);
			}
		} else {
			setRoundBackground(holder.container, Color.rgb(112, 179, 233));
		}
		
		holder.editButton.setVisibility(View.GONE);
		if (editMode && channel.getVersion() == 0) {
			holder.editButton.setVisibility(View.VISIBLE);
		} else {
			holder.editButton.setVisibility(View.GONE);
		}
	}

	public void setRandomColors(boolean randomColors) {
		this.randomColors = randomColors;
	}

	/**
	 * Posted by TouchHighlightListener2 to put a saved background back after a delay; clearing
	 * both fields after the run drops the view and drawable references.
	 */
	class ResetBackgroundRunnable implements Runnable {
		public View view;
		public Drawable background;

		public ResetBackgroundRunnable(View view, Drawable background) {
			this.view = view;
			this.background = background;
		}

		@Override
		public void run() {
			view.setBackgroundDrawable(background);
			view = null;
			background = null;
		}
	}

	/**
	 * Same background and edit-button rules as bindCoverItem, but the cover is a fixed drawable
	 * resource instead of a cached bitmap.
	 */
	public void bindIconItem(int position, ViewHolder holder,
								RssChannelInfo channel, int iconResId) {
		if (channel.getTotal() == 1) {
			if (!randomColors) {
				setRoundBackground(holder.container, context.getResources()
						.getColor(StyleConfig.getCurrentStyle()));
			} else {
				int color = pickColor(position);
				saveColor(channel.getAuthor(), color);
				setRoundBackground(holder.container, color);
			}
		} else {
			setRoundBackground(holder.container, Color.rgb(112, 179, 233));
		}

		holder.coverImage.setImageResource(iconResId);
		holder.coverImage.setVisibility(View.VISIBLE);
		holder.placeholderImage.setVisibility(View.GONE);
		holder.titleView.setText(channel.getLink());
		holder.titleView.setBackgroundResource(0);

		if (editMode && channel.getVersion() == 0) {
			holder.editButton.setVisibility(View.VISIBLE);
		} else {
			holder.editButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The same color is used for the fill and for the 1dp stroke, so the stroke merges into the
	 * fill; the only visible shaping is the 4dp corner radius.
	 */
	public final void setRoundBackground(View view, int stroke) {
		int strokeSize = DisplayUtil.dpToPx(context, 1.0F);
		int radius = DisplayUtil.dpToPx(context, 4.0F);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(stroke);
		bg.setCornerRadius(radius);
		bg.setStroke(strokeSize, stroke);
		view.setBackgroundDrawable(bg);
	}

	/**
	 * Callers pass the author string as siteCode. A null result means no cover, and every caller
	 * here then falls back to a default image.
	 */
	public final Bitmap loadBitmap(String siteCode) {
		String path = CachePaths.getSiteCoverPath(siteCode);
		return imageLoader.loadLocalBitmap(path);
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public void setDataListener(CollectionsDao dataListener) {
		this.dataListener = dataListener;
	}

	public void setClickListener(ChannelClickCallback clickListener) {
		this.clickListener = clickListener;
	}

	public static ChannelClickCallback getClickListener(ChannelAdapter adapter) {
		return adapter.clickListener;
	}

	public static boolean isClickable(ChannelAdapter adapter) {
		return adapter.clickable;
	}

	/**
	 * Returns the value it was given, so callers can set the flag and use it in one expression.
	 */
	public static boolean setClickable(ChannelAdapter adapter, boolean clickable) {
		adapter.clickable = clickable;
		return clickable;
	}

	public static interface ChannelClickCallback {
		abstract void onChannelClick(RssChannelInfo channel, int position);
	}

	/**
	 * Chooses a palette color that differs from the saved colors of nearby tiles. A neighbour
	 * counts as -1 when it is out of range or has no saved color. A color already saved for this
	 * author is returned unchanged. Otherwise random draws repeat until the result avoids the
	 * chosen neighbours: on even positions the tile two before and the two after, on odd positions
	 * the two before and the one after.
	 */
	public int pickColor(int position) {
		int previous2Color = -1; // 当前元素之前的第2个元素
		int pos = position - 2;
		if (pos >= 0) {
			String siteCode = channels.get(pos).getAuthor();
			previous2Color = prefs.getInt(siteCode, -1);
		}
		int previousColor = -1; // 当前元素之前的第1个元素
		pos = position - 1;
		if (pos >= 0) {
			String siteCode = channels.get(pos).getAuthor();
			previousColor = prefs.getInt(siteCode, -1);
		}
		int nextColor = -1; // 当前元素之后的第1个元素
		pos = position + 1;
		// The bound is size - 1, so the final entry is never read as a neighbour: with 6 entries,
		// position 3 reads entry 4 but not entry 5.
		if (pos < channels.size() - 1) {
			String siteCode = channels.get(pos).getAuthor();
			nextColor = prefs.getInt(siteCode, -1);
		}
		int next2Color = -1; // 当前元素之后的第2个元素
		pos = position + 2;
		if (pos < channels.size() - 1) {
			String siteCode = channels.get(pos).getAuthor();
			next2Color = prefs.getInt(siteCode, -1);
		}
		String siteCode = channels.get(position).getAuthor();
		int color = prefs.getInt(siteCode, -1);
		if (color == -1) {
			color = colors[random.nextInt(colors.length)];
			// Example: at even position 4 a draw equal to the color of entry 2, 5 or 6 is drawn
			// again, while entry 3, directly before it, is not checked.
			if (position % 2 == 0) {
				while (color == previous2Color || color == nextColor
						|| color == next2Color) {
					color = colors[random.nextInt(colors.length)];

				}
			} else {
				while (color == previous2Color || color == previousColor
						|| color == nextColor) {
					color = colors[random.nextInt(colors.length)];
				}
			}

		}
		return color;
	}
}
