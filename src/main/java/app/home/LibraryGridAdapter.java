/*
 * ChannelGridAdapter variant that uses the library cell layout and changes how empty cells and
 * cells with a cover are drawn.
 */
package app.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView.ScaleType;

import com.gartetor.R;
import com.gartetor.document.RssChannelInfo;

import java.util.List;

public class LibraryGridAdapter extends ChannelGridAdapter {

	public LibraryGridAdapter(Context context, List<RssChannelInfo> channels) {
		super(context, channels, R.layout.cell_library_grid_item);
	}

	/**
	 * CENTER_INSIDE keeps the small default icon at its own size on the section background instead
	 * of stretching it. The overlay is hidden and the title shadow removed so the empty cell stays
	 * bare.
	 */
	@Override
	public void bindEmpty(ViewHolder holder) {
		holder.title.setText("");
		holder.title.setBackgroundResource(android.R.color.transparent); // 取消文字底部阴影
		holder.cover.setScaleType(ScaleType.CENTER_INSIDE);
		holder.cover.setImageResource(R.drawable.ic_library_default);
		holder.badge.setBackgroundResource(android.R.color.transparent);
		holder.cover.setBackgroundResource(R.drawable.bg_book_section);
		holder.overlay.setVisibility(View.GONE);
	}

	/**
	 * FIT_XY stretches the cover to fill the whole cell. A null cover clears the image so only
	 * logo_cover_bg shows, rather than leaving a bitmap from an earlier bind.
	 */
	@Override
	public void bindCover(ViewHolder holder, Bitmap cover) {
		holder.cover.setScaleType(ScaleType.FIT_XY);
		holder.cover.setBackgroundResource(R.drawable.logo_cover_bg);
		if (cover != null) {
			holder.cover.setImageBitmap(cover);
		} else {
			holder.cover.setImageDrawable(null);
		}
		holder.badge.setBackgroundResource(android.R.color.transparent);

	}

}
