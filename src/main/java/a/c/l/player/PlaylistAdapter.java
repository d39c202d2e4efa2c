/*
 * Shows a playlist as a list of numbered episode labels, highlights the selected position and
 * reports taps to an ItemClickListener. A tap changes the selection only when the listener returns
 * true, and the new highlight appears once the list redraws its rows.
 */
package a.c.l.player;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.video.R;

import app.video.db.AudioItem;

import java.util.List;

public class PlaylistAdapter extends BaseAdapter {

	private Context context;

	private List<AudioItem> items;

	private LayoutInflater inflater;

	/**
	 * -1 means no row is highlighted.
	 */
	private int selectedIndex = -1;
	private int itemLayout;
	private int displayMode = 1; // 1是根据源数据库显示编号 2是根据item项所处在链表中的相对位置显示序号

	public PlaylistAdapter(Context context, List<AudioItem> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		itemLayout = R.layout.audio_play_list_item;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(itemLayout, null);
			holder.numberView = (TextView) convertView.findViewById(R.id.tvNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set background and color, because a recycled row still carries the styling
		// of the row it last showed.
		if (selectedIndex == position) {
			holder.numberView
					.setBackgroundResource(R.drawable.video_list_btn_selected_bg);
			holder.numberView.setTextColor(context.getResources().getColor(
					R.color.normal_blue));
		} else {
			holder.numberView
					.setBackgroundResource(R.drawable.video_list_btn_normal_bg);
			holder.numberView.setTextColor(Color.WHITE);
		}
		AudioItem si = items.get(position);
		if (displayMode == 2) {
			// Mode 2 numbers rows by position, so position 0 shows episode 1.
			holder.numberView.setText(String.format("第%d集", position + 1));
		} else if (displayMode == 1) {
			// Mode 1 uses the item's own number, which must parse as an integer or parseInt throws
			// NumberFormatException; for example "07" shows as 7.
			holder.numberView.setText(String.format("第%d集",
					Integer.parseInt(si.getItemNumber())));
		}
		// A new listener on each bind ties the tap to the position the recycled row shows now.
		holder.numberView.setOnClickListener(new NumberClickListener(position));
		return convertView;
	}

	class ViewHolder {
		TextView numberView;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	private class NumberClickListener implements View.OnClickListener {

		private int mPosition;

		public NumberClickListener(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			if (itemClickListener != null) {
				if (itemClickListener.onItemClick(mPosition)) {
					selectedIndex = mPosition;
				}
			}
		}

	}

	/**
	 * Returning true accepts the tap and makes that position the selected one.
	 */
	public static interface ItemClickListener {
		boolean onItemClick(int position);
	}

	private ItemClickListener itemClickListener;

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
