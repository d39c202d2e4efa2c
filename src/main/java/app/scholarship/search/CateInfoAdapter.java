/*
 * Feeds a list view with category entries and shows only each CateInfo's name in the
 * list_item_only_text layout. getView reuses a recycled row when it is given one, and reads the
 * name view from the tag set when that row was first inflated.
 */
package app.scholarship.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.CateInfo;

import java.util.List;

public class CateInfoAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public List<CateInfo> items;
    public int layoutId;

    public CateInfoAdapter(Context context, List<CateInfo> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        layoutId = R.layout.list_item_only_text; 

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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(layoutId, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CateInfo info = items.get(position);
        // The name is set on every bind, so a reused row shows the current item's name and not the
        // one it held before.
        holder.nameView.setText(info.getName());

        return convertView;
    }

    /**
     * Kept as the row's tag; holds the tvName view, which is found once for each inflated row.
     */
    public final class ViewHolder {
        public TextView nameView;
    }
}
