/*
 * Binds a list of gallery entries, each map holding its record under the key bestLibsInfo, to
 * recycled grid rows. getView reuses a LibViewHolder stored as the row tag and resets the views
 * whose visibility varies. It then fills in the date, number, cached small cover with like count,
 * text, review status and per-row progress state. Covers are read only from the local cache, and
 * nothing here downloads them. Taps on a row's select button go to an ItemClickHandler, which
 * forwards the position to the listener set through setListener.
 */
package app.library.gallery;

import com.gartetor.R;
import app.video.util.ErrorLogger;
import app.cache.CachePaths;
import app.image.loader.ImageLoaderManager;
import app.util.BitmapUtils;
import app.util.DisplayUtil;
import app.download.util.StringUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartetor.document.BestLibsInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BestLibsAdapter extends BaseAdapter {
	/**
	 * Receives select-button taps; while it is null, ItemClickHandler ignores taps.
	 */
	public MyImagesFragment.ItemActionListener listener;

	class LibViewHolder {
		public LinearLayout coverContainer;
		public ImageView coverView;
		public TextView countView;
		public TextView nameView;
		public TextView dateView;
		public ImageView statusIcon;
		public TextView statusText;

		public LinearLayout imageContainer;

		public ProgressBar progressBar;
		public ImageView selectButton;
		public TextView codeView;

		public LibViewHolder() {
		}
	}

	public final String imageType = "small";
	public List<Map<String, BestLibsInfo>> items;
	public Context context;
	public LayoutInflater inflater;
	public ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();
	/**
	 * Position whose row shows the progress bar instead of the select button; -1 matches no row.
	 */
	public int selectedPosition = -1;

	public BestLibsAdapter(Context context, List<Map<String, BestLibsInfo>> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int index = position;
		LibViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_myimage_item, null);

			viewHolder = new LibViewHolder();
			viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_lib_item_date);
			viewHolder.codeView = (TextView) convertView.findViewById(R.id.tv_lib_item_code);

			viewHolder.coverContainer = (LinearLayout) convertView.findViewById(R.id.re_lib_photo_wrap);
			viewHolder.coverView = (ImageView) convertView.findViewById(R.id.iv_lib_item_image);

			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_lib_item_name);
			viewHolder.countView = (TextView) convertView.findViewById(R.id.tv_lib_item_count);

			viewHolder.imageContainer = (LinearLayout) convertView.findViewById(R.id.ll_lib_item_image);

			viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_lib_item_status);
			viewHolder.statusText = (TextView) convertView.findViewById(R.id.tv_lib_item_status);

			viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_lib_delete_progress);
			viewHolder.selectButton = (ImageView) convertView.findViewById(R.id.iv_lib_photo_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LibViewHolder) convertView.getTag();
		}

		// Recycled rows may carry state from a previous item, so views that some branches hide are
		// made visible again before binding.
		viewHolder.statusText.setVisibility(View.GONE);
		viewHolder.statusIcon.setVisibility(View.VISIBLE);
		viewHolder.coverContainer.setVisibility(View.VISIBLE);
		// A new handler captures this row's position on every bind, so a recycled view never
		// reports its earlier position.
		viewHolder.selectButton.setOnClickListener(new ItemClickHandler(this, index));
		if (items.size() > 0) {
			BestLibsInfo info = items.get(position).get("bestLibsInfo");
			long insertTime = info.getInsertTime();
            // insertTime is read as milliseconds since the epoch; zero or negative values hide the
            // date.
            if (insertTime > 0) {
                Date date = new Date(insertTime);
                ErrorLogger.logDefault(insertTime + "");
                // Formats as month, day, then 24-hour hour and minute; a new formatter is built on
                // every bind.
                SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
                String dateStr = sdf.format(date);
                viewHolder.dateView.setText(dateStr);
                viewHolder.dateView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dateView.setVisibility(View.GONE);
            }

            if (!StringUtils.isBlank(info.getNumber())) {
                viewHolder.codeView.setText("编号:" + info.getNumber());
                viewHolder.codeView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.codeView.setVisibility(View.GONE);
            }

			String imageUrl = info.getImageUrl();
			if (!StringUtils.isBlank(imageUrl)) {				
				// The stored URL is a template whose {type} placeholder is replaced by the small
				// size before the cache path is built.
				String gallerySmallImgUrl = imageUrl.replace("{type}", imageType);

				String galleryImgPath = CachePaths.getPrefixedImagePath(gallerySmallImgUrl, imageType);

				Bitmap bitmap = imageLoader.loadLocalBitmap(galleryImgPath);
				if (bitmap != null) {
					// Scales the cached cover to 130dp tall and keeps its aspect ratio using
					// integer math: if dpToPx gives 390, a 200x100 bitmap becomes 200*390/100 =
					// 780 wide.
					int height = DisplayUtil.dpToPx(context, 130.0f);
					int width = bitmap.getWidth() * height / bitmap.getHeight();
					bitmap = BitmapUtils.resize(bitmap, width, height);
					viewHolder.coverView.setImageBitmap(bitmap);
				} else {
					// Without a cached file, a grey placeholder is shown instead.
					viewHolder.coverView.setImageResource(R.drawable.default_gray_image_lib_image_size);
				}
				viewHolder.coverView.setVisibility(View.VISIBLE);
				viewHolder.imageContainer.setVisibility(View.VISIBLE);

				String countText = "";
				int likeCount = info.getGoodSize();
				// Counts up to 999 show as the number, exactly 1000 as 1K, and anything larger as
				// 1k+, so 1500 and 50000 look the same.
				if (likeCount < 1000) {
					countText = "" + likeCount;
				} else if (likeCount == 1000) {
					countText = "1K";
				} else {
					countText = "1k+";
				}
				viewHolder.countView.setText(countText);
			} else {
				// Entries without an image URL hide both image containers.
				viewHolder.coverContainer.setVisibility(View.GONE);
				viewHolder.imageContainer.setVisibility(View.GONE);
			}
			
			if (StringUtils.isBlank(info.getContent())) {
				viewHolder.nameView.setVisibility(View.GONE);
			} else {
				viewHolder.nameView.setVisibility(View.VISIBLE);
				viewHolder.nameView.setText(info.getContent());
			}
			
			int checkMsg = info.getCheckMsg();
			// Review state: 0 shows the checking icon, 1 clears the icon, and -1 makes the icon
			// invisible and shows the status text from getExtra in its place.
			if (checkMsg == 0) {
				viewHolder.statusIcon.setImageResource(R.drawable.ic_item_status_checking);
			} else if (checkMsg == 1) {
				viewHolder.statusIcon.setImageDrawable(null);
			} else if (checkMsg == -1) {
				viewHolder.statusIcon.setImageResource(R.drawable.ic_item_status_refused);
				viewHolder.statusText.setVisibility(View.VISIBLE);
				viewHolder.statusText.setText(info.getExtra());
				viewHolder.statusIcon.setVisibility(View.INVISIBLE);
			}

			// Only the row at selectedPosition shows progress; every other row shows the select
			// button, which undoes the swap on recycled views.
			if (selectedPosition == position) {
				viewHolder.progressBar.setVisibility(View.VISIBLE);
				viewHolder.selectButton.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.progressBar.setVisibility(View.INVISIBLE);
				viewHolder.selectButton.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

    /**
     * Takes effect at the next getView, so the list must redraw before the change shows.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void setListener(MyImagesFragment.ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * ItemClickHandler reads the listener through this accessor at click time, so a listener set
     * after binding still receives taps.
     */
    public static MyImagesFragment.ItemActionListener getListener(BestLibsAdapter adapter) {
        return adapter.listener;
    }
}
