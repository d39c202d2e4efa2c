/*
 * Supplies cover images to an endless cover flow. getCount reports Integer.MAX_VALUE and each
 * position is taken modulo the list size, so the items repeat. In mode 0 each item is read as an
 * OpdsEntry and its cover path comes from a hash of getBookCover. In any other mode the item is an
 * RssChannelInfo and its icon path comes from getImage. The bitmap is loaded from that local path,
 * and a null result shows cover_bg.
 */
package app.coverflow;

import app.cache.CachePaths;
import app.document.parse.HashUtils;
import app.image.loader.ImageLoaderManager;
import app.opds.model.OpdsEntry;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartetor.document.RssChannelInfo;

import java.util.List;

public class ImageAdapter<T> extends CoverFlowAdapter {

	public Context context;
	public List<T> items;
	public int position = 0;
	public ImageLoaderManager imageLoader =  ImageLoaderManager.getInstance();
	public int mode = 0;

	public ImageAdapter(Context context, List<T> items, int mode) {
		this.items = items;
		this.mode = mode;
		this.context = context;
		position = 0;
	}

	@Override
	public View getCoverFlowItem2(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cover_flow_item, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.ivIcon);
		// With a null or empty list the view is returned without setting any image.
		if (items != null && items.size() > 0) {
			String coverUrl;
			// For example, with 3 items position 7 maps to 7 % 3 = 1. The result is also stored in
			// the position field.
			this.position = position % items.size();
			Bitmap bitmap;
			if (mode == 0) {
				coverUrl = CachePaths.getOpdsCoverPath(String.valueOf(HashUtils.hashToInt(((OpdsEntry) items.get(this.position)).getBookCover())));
				bitmap=imageLoader.loadBitmap(coverUrl);
			} else {
				coverUrl = CachePaths.getIconPath(((RssChannelInfo) items.get(this.position)).getImage());
				bitmap=imageLoader.loadBitmap(coverUrl);
			}
			if(null!=bitmap)
			{
				icon.setImageBitmap(bitmap);
			}
			else icon.setImageResource(R.drawable.cover_bg);
		}
		return convertView; 
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Wraps the argument into the list range, as getCoverFlowItem2 does.
		return items.get(position % items.size());
	}

	@Override
	public long getItemId(int position) {
		// Ids are the raw, unwrapped positions, so each repeat of an item gets its own id.
		return position;
	}

}
