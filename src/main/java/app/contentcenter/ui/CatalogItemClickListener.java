/*
 * Reacts to a tap in the catalog list by making the tapped RssCataInfo the activity's selected
 * catalog and then loading the channel page through the activity's channel holder.
 */
package app.contentcenter.ui;

import android.view.View;
import android.widget.AdapterView;

import com.gartetor.document.RssCataInfo;
import com.gartetor.ui.contentcenter.ContentCenterVideoActivity;

public class CatalogItemClickListener implements AdapterView.OnItemClickListener {
	
	public final ContentCenterVideoActivity activity;

	public CatalogItemClickListener(ContentCenterVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tap position indexes straight into getCataInfos, so the list rows must line up one
		// to one with that list for the right catalog to be stored.
		ContentCenterVideoActivity.setSelectedCata(activity, (RssCataInfo) ContentCenterVideoActivity.getCataInfos(activity).get(position));
		ContentCenterVideoActivity.loadChannelPage(activity, ContentCenterVideoActivity.getChannelHolder(activity));
	}
}
