/*
 * List adapter that shows RSS collections as title rows with a check box. Each bind reads the
 * row's read count, where 1 means checked, and attaches a fresh CollectionCheckClickListener. That
 * listener writes the new state back into the same item and forwards it to the optional
 * OnItemCheckedListener. The static getters give the click listener access to the adapter's list
 * and callback.
 */
package app.feedback.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.document.RssCollectionsInfo;

import java.util.List;

public class RssCollectionsAdapter extends BaseAdapter {

    public List<RssCollectionsInfo> items;
    public LayoutInflater inflater;
    public OnItemCheckedListener listener;
    public Context context;

    /**
     * Told of each check-box click after the item's read count has been updated. isCheck is true
     * when the box is now checked.
     */
    public interface OnItemCheckedListener {
        public void onItemChecked(RssCollectionsInfo collectionInfo, boolean isCheck);
    }

    public RssCollectionsAdapter(Context context, List<RssCollectionsInfo> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Returns the live list, raw-typed, so callers must cast the elements themselves.
     */
    public static List getItems(RssCollectionsAdapter adapter) {
        return adapter.items;
    }

    public static OnItemCheckedListener getListener(RssCollectionsAdapter adapter) {
        return adapter.listener;
    }

    @Override
    public int getCount() {
        // A null list reports no rows, so getView is never asked for one.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RssCollectionsInfo collectionInfo = items.get(position);
        ViewHolder holder = null;
        // New rows inflate the layout and cache their views in a ViewHolder set as the tag;
        // recycled rows reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_rss_downloadlit_layout, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_tag_title);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_download_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleView.setText(collectionInfo.getTitle());
        if (collectionInfo.getReadCount() == 1) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // Replaced on every bind because recycled rows move between positions.
        holder.checkBox.setOnClickListener(new CollectionCheckClickListener(this, position));
        return convertView;
    }

    public void setListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        public TextView titleView;
        public CheckBox checkBox;
    }
}
