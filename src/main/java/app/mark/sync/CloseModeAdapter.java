/*
 * Adapts the string array resource screen_close_mode to a list of rows, each with a label and a
 * check icon, looking up every resource id by name through ResourceUtils. displayMode 1 switches
 * to the night text colour and night check icon, and only the row whose position equals
 * selectedIndex shows the check; the default of -1 shows none.
 */
package app.mark.sync;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.ResourceUtils;

public class CloseModeAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public Context context;
    public String[] closeModes;
    public int displayMode = 0;
    public int selectedIndex = -1;

    public CloseModeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.closeModes = context.getResources().getStringArray(ResourceUtils.getResourceId(context, "array", "screen_close_mode"));
    }

    /**
     * Takes effect on the next getView; nothing here refreshes the list.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * A value outside 0 to getCount() - 1 leaves every row unchecked.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getCount() {
        return this.closeModes.length;
    }

    /**
     * Rows are addressed only by position; no item object or id is exposed.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CloseModeAdapter.ViewHolder holder;
        // A new row is inflated and its views cached in a ViewHolder tag; a recycled row gets its
        // holder back.
        if (convertView == null) {
            convertView = this.inflater.inflate(ResourceUtils.getResourceId(this.context, "layout", "screen_close_mode_list_item"), null);
            holder = new CloseModeAdapter.ViewHolder();
            holder.label = (TextView)convertView.findViewById(ResourceUtils.getResourceId(this.context, "id", "text"));
            holder.checkIcon = (ImageView)convertView.findViewById(ResourceUtils.getResourceId(this.context, "id", "iv_select"));
            convertView.setTag(holder);
        } else {
            holder = (CloseModeAdapter.ViewHolder)convertView.getTag();
        }

        int textColor = this.context.getResources().getColor(ResourceUtils.getResourceId(this.context, "color", "read_set_text_color"));
        if (this.displayMode == 1) {
            textColor = this.context.getResources().getColor(ResourceUtils.getResourceId(this.context, "color", "night_mode_text_color"));
        }

        holder.label.setTextColor(textColor);
        holder.label.setText(this.closeModes[position]);
        // The icon and its visibility are reset on every bind, so a recycled row never keeps the
        // night icon or a visible check from an earlier position.
        holder.checkIcon.setImageResource(ResourceUtils.getResourceId(this.context, "drawable", "pm_sel"));
        holder.checkIcon.setVisibility(View.INVISIBLE);
        if (position == this.selectedIndex) {
            if (this.displayMode == 1) {
                holder.checkIcon.setImageResource(ResourceUtils.getResourceId(this.context, "drawable", "pm_sel_night"));
            }

            holder.checkIcon.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    static class ViewHolder {
        public TextView label;
        public ImageView checkIcon;

        public ViewHolder() {
        }
    }
}
