/*
 * Holds a menu entry's title, icon, tag and click listener in public fields that are assigned
 * directly and read back through the getters.
 */
package app.mark.sync;

import android.graphics.drawable.Drawable;
import android.view.View;

public class MenuItemData {
    public String title;
    public Drawable icon;
    public Object tag;
    public View.OnClickListener clickListener;

    public Drawable getIcon() {
        return icon;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public Object getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }
}
