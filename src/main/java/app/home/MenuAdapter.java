/*
 * List adapter for the personal-center menu, where each item is a menu title string. getView
 * recycles rows through a ViewHolder and sets the title. It then compares the title with known
 * string resources to pick a left icon and, for message center and feedback, an unread badge.
 * Matching uses exact text, so a title gets its icon only if it equals the resource string.
 */
package app.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.login.UserPreferences;

import com.gartetor.R;

import java.util.List;

public class MenuAdapter extends ArrayAdapter<String> {

    /**
     * Used to inflate rows and to look up strings, drawables and unread counts.
     */
    public Context context;

    public MenuAdapter(Context context, List<String> menus) {
        super(context, R.layout.activity_personal_center_item, menus);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its two text views are cached in the tag. A recycled row
        // reuses the cached holder, so every row passed back here must come from this layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_personal_center_item, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.pcItemName);
            viewHolder.badgeView = (TextView) convertView.findViewById(R.id.menuItemBadge);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String item = getItem(position);
        viewHolder.titleView.setText(item);
        // The badge is hidden and cleared first because a recycled row may still show another
        // item's badge.
        viewHolder.badgeView.setVisibility(View.GONE);
        viewHolder.badgeView.setText("");
        if (context.getString(R.string.menu_text_my_ebook).equals(item)) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.myebook);
            viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else if (context.getString(R.string.menu_text_reading_history).equals(item)) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.readuing_history);
            viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else if (context.getString(R.string.menu_text_personal_settings).equals(item)) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.persionalsettings);
            viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else if (context.getString(R.string.menu_text_wechat_attention).equals(item)) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.follow);
            viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else if (context.getString(R.string.menu_text_message_center).equals(item)) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.message);
            viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            int count = UserPreferences.getMessageCenterUnreadCount(context);
            // A count of zero or less shows no badge. Counts above 99 are capped, so 150 unread
            // displays as 99.
            if (count > 0) {
                if (count > 99) {
                    count = 99;
                }
                viewHolder.badgeView.setText(count+"");
                viewHolder.badgeView.setVisibility(View.VISIBLE);
            }
        } else if (context.getString(R.string.menu_text_feedback).equals(item)) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.feedback);
            viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            // Uses the same badge rule as message center, fed by the feedback unread count.
            int count = UserPreferences.getFeedbackUnreadCount(context);
            if (count > 0) {
                if (count > 99) {
                    count = 99;
                }
                viewHolder.badgeView.setText(count+"");
                viewHolder.badgeView.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Caches one row's title and badge views so findViewById runs only when the row is first
     * inflated.
     */
    static class ViewHolder {
        public TextView titleView;
        public TextView badgeView;

        public ViewHolder() {}
    }
}
