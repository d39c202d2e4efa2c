/*
 * Feeds a list view with page-mode entries loaded once from PageModeRepository in the constructor,
 * each row drawn as a title, an icon and a selection mark. setNightMode picks the text color and
 * selection drawable, and setSelectedIndex picks which row shows the mark; both take effect only
 * when rows are next bound in getView. Layout, view and drawable ids are looked up by name at
 * runtime through ResourceUtils.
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
import app.common.util.PageModeRepository;

import java.util.List;

public class PageModeAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public List<ViewConfigItem> items;
    /**
     * -1 matches no position, so no row shows the mark until an index is set.
     */
    public int selectedIndex = -1;
    /**
     * 1 selects the night palette; any other value selects the normal one.
     */
    public int nightMode = 0;
    /**
     * Both stay 0 until setNightMode runs, so rows bound earlier get color 0 (transparent) and
     * resource 0 for the selected mark.
     */
    public int textColor = 0;
    public int selectedDrawable = 0;

    public PageModeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        items = PageModeRepository.getPageModes();
    }

    /**
     * Positions past the end give null; negative positions still reach List.get and throw.
     */
    public ViewConfigItem getItemAt(int position) {
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Example: setNightMode(1) loads night_mode_text_color and pm_sel_night; setNightMode(0), or
     * any other value such as 2, loads read_set_text_color and pm_sel.
     */
    public void setNightMode(int mode) {
        this.nightMode = mode;
        if (nightMode == 1) {
            int color = context.getResources().getColor(ResourceUtils.getResourceId(context, "color", "night_mode_text_color"));
            this.textColor = color;
            this.selectedDrawable = ResourceUtils.getResourceId(context, "drawable", "pm_sel_night");
        } else {
            int color = context.getResources().getColor(ResourceUtils.getResourceId(context, "color", "read_set_text_color"));
            this.textColor = color;
            this.selectedDrawable = ResourceUtils.getResourceId(context, "drawable", "pm_sel");
        }
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * getItem and getItemId answer null and 0 for every position; getItemAt returns the actual
     * entry.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already carries its holder in the tag, so the three child lookups happen
        // only when a row is first inflated.
        if (convertView == null) {
            int layout = ResourceUtils.getResourceId(context, "layout", "page_mode_list_item");
            convertView = inflater.inflate(layout, null);
            holder = new ViewHolder();
            holder.textView = convertView.findViewById(ResourceUtils.getResourceId(context, "id", "text"));
            holder.iconView = convertView.findViewById(ResourceUtils.getResourceId(context, "id", "iv_icon"));
            holder.selectIcon = convertView.findViewById(ResourceUtils.getResourceId(context, "id", "iv_select"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ViewConfigItem model = items.get(position);
        holder.textView.setText(model.getTitle());
        holder.textView.setTextColor(textColor);
        // The default mark and INVISIBLE are reset on every bind because a recycled view keeps the
        // state of the row it showed before; only the selected position then becomes visible with
        // the mode's drawable.
        holder.selectIcon.setImageResource(ResourceUtils.getResourceId(context, "drawable", "pm_sel"));
        holder.selectIcon.setVisibility(View.INVISIBLE);
        if (position == selectedIndex) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.selectIcon.setImageResource(selectedDrawable);
        } else {
            holder.selectIcon.setVisibility(View.INVISIBLE);
        }
        holder.iconView.setImageResource(model.getIcon());
        return convertView;
    }

    static class ViewHolder {
        public TextView textView;
        public ImageView iconView;
        public ImageView selectIcon;
    }
}
