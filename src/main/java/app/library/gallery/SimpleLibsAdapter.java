/*
 * Binds gallery entries, each map holding its record under bestLibsInfo, to recycled cover cells.
 * Each getView reuses the holder stored as the row tag and resets it with clearViewHolder. It then
 * sets an abbreviated like count, the cached small cover or the text content, and the user and
 * school names.
 */
package app.library.gallery;

import app.cache.CachePaths;
import app.image.loader.ImageLoaderManager;
import app.download.util.StringUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.document.BestLibsInfo;

import java.util.ArrayList;
import java.util.Map;

public class SimpleLibsAdapter extends BaseAdapter {

	class CoverViewHolder {
		public TextView titleView;
		public TextView countView;
		public ImageView coverView;
		public TextView detailView;

		public CoverViewHolder() {
		}
	}

	/**
	 * Static, so every adapter instance shares the size that replaces {type} in cover URLs.
	 */
	public static String imageType = "small";

	public Context context = null;
	public LayoutInflater inflater = null;
	public ArrayList<Map<String, BestLibsInfo>> items = null;
	public ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();

	public SimpleLibsAdapter(Context context, ArrayList<Map<String, BestLibsInfo>> arrayList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = arrayList;
	}

	/**
	 * Resets a recycled cell to empty texts, a count of 0 and the grey placeholder, so values from
	 * the previous entry never show for the new one.
	 */
	public final void clearViewHolder(CoverViewHolder viewHolder) {
		viewHolder.titleView.setText("");
		viewHolder.countView.setText("0");
		viewHolder.detailView.setText("");
		viewHolder.coverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		viewHolder.coverView.setImageResource(R.drawable.default_gray_image_cover_my_collect);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CoverViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_lib_cover_item, null);

			viewHolder = new CoverViewHolder();
			viewHolder.countView = (TextView) convertView.findViewById(R.id.tv_lib_cover_count);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_lib_item_name);
			viewHolder.detailView = (TextView) convertView.findViewById(R.id.tv_lib_cover_name);
			viewHolder.coverView = (ImageView) convertView.findViewById(R.id.iv_lib_cover_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CoverViewHolder) convertView.getTag();
		}

		clearViewHolder(viewHolder);
		BestLibsInfo info = items.get(position).get("bestLibsInfo");
		String countText = "";
		int likeCount = info.getGoodSize();
		// Counts below 1000 show as they are. From 1000 to 9999 they show whole thousands, so 2500
		// gives 2k+. From 10000 up they show whole ten-thousands, so 25000 gives 2w+.
		if (likeCount < 1000) {			
			countText = "" + likeCount;
		} else if (likeCount >= 1000 && likeCount < 10000) {
			countText = (likeCount / 1000) + "k+";
		} else {
			countText = (likeCount / 10000) + "w+";
		}
		viewHolder.countView.setText(countText);
		
		boolean hasCover = true;
		// Without an image URL, the cell shows the entry's content as its title and keeps the
		// placeholder image.
		if (StringUtils.isBlank(info.getImageUrl())) {
			hasCover = false;
			if (!StringUtils.isBlank(info.getContent())) {		
				viewHolder.titleView.setText(info.getContent());
				viewHolder.titleView.setVisibility(View.VISIBLE);
			}
		} else {			
			String smallImgUrl = info.getImageUrl().replace("{type}", imageType);
			String imagePath = CachePaths.getPrefixedImagePath(smallImgUrl, imageType);
			// Only the local cache is read; if no file has been saved yet, the placeholder from
			// clearViewHolder stays with CENTER_INSIDE.
			Bitmap bitmap = imageLoader.loadLocalBitmap(imagePath);				
			if (bitmap != null) {
				viewHolder.coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				viewHolder.coverView.setImageBitmap(bitmap);
			}
		}
		// User name and school name go on two lines of one text view.
		viewHolder.detailView.setText(info.getUserName() + "\n" + info.getSchoolName());
		
		if (!StringUtils.isBlank(info.getContent()) && !hasCover) {
			viewHolder.titleView.setText(info.getContent());			
		}
		return convertView;
	}

}
