/*
 * Makes a font row selectable by reporting its position to the adapter's listener.
 */
package app.reader.epub.ui;

import android.view.View;

public class FontSelectClickListener implements View.OnClickListener {
    public final FontListAdapter adapter;
    public final int position;
    public final FontListAdapter.FontViewHolder holder;

    public FontSelectClickListener(FontListAdapter adapter, int position, FontListAdapter.FontViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // only fonts already on the device can be selected
        if (position != FontListAdapter.getSelectedPosition(adapter)
                && holder.downloadIcon.getVisibility() != View.VISIBLE
                && FontListAdapter.getListener(adapter) != null) {
            // The call happens only when the row is not already selected, its download icon is not
            // visible, and a listener is registered.
            FontListAdapter.getListener(adapter).onFontSelected(position);
        }
    }
}
