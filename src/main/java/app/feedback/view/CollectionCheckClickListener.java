/*
 * Click handler for one row's check box in RssCollectionsAdapter. It writes the box's new state
 * into that row's RssCollectionsInfo, then tells the adapter's listener, if one is set.
 */
package app.feedback.view;

import android.view.View;
import android.widget.CompoundButton;

import com.gartetor.document.RssCollectionsInfo;

public class CollectionCheckClickListener implements View.OnClickListener {
    public final int position;
    public final RssCollectionsAdapter adapter;

    public CollectionCheckClickListener(RssCollectionsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Clicks on views that are not compound buttons are ignored.
        if (v instanceof CompoundButton) {
            // The checked state is kept as 1 or 0 in the read count, which is the same encoding
            // getView tests with getReadCount() == 1.
            int isChecked;
            if (((CompoundButton) v).isChecked()) {
                isChecked = 1;
            } else {
                isChecked = 0;
            }
            // position is the one captured when the row was bound. getView creates a new listener
            // on every bind, so it follows row reuse.
            RssCollectionsInfo collectionInfo = (RssCollectionsInfo) RssCollectionsAdapter.getItems(adapter).get(position);
            if (collectionInfo != null) {
                collectionInfo.setReadCount(isChecked);
                if (RssCollectionsAdapter.getListener(adapter) != null) {
                    RssCollectionsAdapter.getListener(adapter).onItemChecked(collectionInfo, isChecked != 0);
                }
            }
        }

    }
}
