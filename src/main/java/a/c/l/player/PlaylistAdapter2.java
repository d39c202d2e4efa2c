/*
 * Backs a playlist view with a list of AudioItems, drawing each row as one text cell that shows
 * either an episode label or the item's title. The row at the selected position gets the
 * highlighted background and blue text, and every other row is drawn plain. Each cell gets its own
 * click listener bound to its position. Callers may also store an ItemClickFilter on the adapter.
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

import java.util.List;

import app.video.db.AudioItem;

public class PlaylistAdapter2 extends BaseAdapter {
    public class ViewHolder {
        public TextView numberText;
    }
    public Context context;
    public List<AudioItem> items;
    public LayoutInflater inflater;
    public int itemLayout;
    /**
     * -1 matches no row, so nothing is highlighted until a position is set.
     */
    public int selectedPosition = -1;
    // 显示模式：1 显示集数，2 显示标题
    public int displayMode = 1;
    /**
     * Null until setItemClickFilter is called; this class's own methods never read it.
     */
    public ItemClickFilter itemClickFilter;

    interface ItemClickFilter {
        boolean shouldSelect(int position);
    }

    public PlaylistAdapter2(Context context, List<AudioItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        itemLayout = R.layout.video_play_list_item;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated once and its TextView cached in the tag. Recycled rows reuse the
        // cached holder, so background, colour and text must all be set again below.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(itemLayout, null);
            holder.numberText = (TextView) convertView.findViewById(R.id.tvNum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (selectedPosition == position) {
            holder.numberText.setBackgroundResource(R.drawable.video_list_btn_selected_bg);
            holder.numberText.setTextColor(Color.rgb(14, 111, 231));
        } else {
            holder.numberText.setBackgroundResource(R.drawable.video_list_btn_normal_bg);
            holder.numberText.setTextColor(Color.WHITE);
        }
        AudioItem item = items.get(position);
        if (displayMode == 2) {
            holder.numberText.setText(item.getTitle());
        } else if (displayMode == 1) {
            // getItemNumber must parse as an int, or NumberFormatException is thrown; "3" shows
            // 第3集. Any other displayMode leaves a recycled view's old text.
            holder.numberText.setText(String.format("第%d集", Integer.parseInt(item.getItemNumber())));
        }
        // A new listener is made on each bind because a recycled cell may now show a different
        // position.
        holder.numberText.setOnClickListener(new PlaylistItemClickListener(this, position));
        return convertView;
    }

    /**
     * Only stores the value; the list must be redrawn, for example with notifyDataSetChanged,
     * before the highlight moves.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setItemClickFilter(ItemClickFilter c) {
        itemClickFilter = c;
    }

    /**
     * Static form of the setter that also returns the position it stored.
     */
    public static int selectPosition(PlaylistAdapter2 playlistAdapter2, int position) {
        return playlistAdapter2.selectedPosition = position;
    }
}
